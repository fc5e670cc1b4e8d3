/*
 * Shows a screen's overflow menu as a ListPopupWindow anchored to the given view and runs the
 * chosen entry. onClick builds the popup, and onItemClick dismisses it and decides what to do by
 * matching the row text against string resources. The code decides which verse screen the activity
 * is cast to: 8 is the chapter screen, 9 the juz screen, and anything else the topic screen. Text
 * size entries are sent to the screen's own onOptionsItemSelected so they reuse its handling.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;

import com.dalbevex.android.quranmelayu.AjustesActivity;
import com.dalbevex.android.quranmelayu.R;
import com.dalbevex.android.quranmelayu.VersiculosCapituloActivity;
import com.dalbevex.android.quranmelayu.VersiculosJuzActivity;
import com.dalbevex.android.quranmelayu.VersiculosTemaActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.prayer.AppConstants;
import common.AppUtils;
import preferences.PreferencesHelper;

/**
 * Boton de los puntos: muestra el menu emergente de la pantalla (codigos 8 capitulo, 9 juz, 10
 * tema). Cada opcion hace lo que dice su texto.
 */
public class PopupMenuListener implements View.OnClickListener, AdapterView.OnItemClickListener {

	public final Activity activity;
	/**
	 * Each map is one menu row. from and to bind its keys to views in R.layout.fila_menu, and the
	 * "texto1" key holds the text that onItemClick matches.
	 */
	public final ArrayList<HashMap<String, String>> data;
	public final String[] from;
	public final int[] to;
	public final View anchor;
	public final int code;
	/**
	 * Kept in a field so onItemClick can dismiss the popup that onClick last showed.
	 */
	public ListPopupWindow popup;

	public PopupMenuListener(Activity activity, ArrayList<HashMap<String, String>> data, String[] from, int[] to,
			View anchor, int code) {
		this.activity = activity;
		this.data = data;
		this.from = from;
		this.to = to;
		this.anchor = anchor;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		// A new popup is built on every click, so changes to data show up the next time the menu
		// opens.
		popup = new ListPopupWindow(activity);
		popup.setAdapter(new SimpleAdapter(activity, data, R.layout.fila_menu, from, to));
		popup.setAnchorView(anchor);
		popup.setOnItemClickListener(this);
		popup.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
		// Entries are matched by their visible text, so each row's "texto1" must equal the string
		// resource exactly. Text that matches no entry does nothing.
		String texto = data.get(position).get("texto1");
		if (texto.equals(activity.getString(R.string.busqueda))) {
			activity.onSearchRequested();
		} else if (texto.equals(activity.getString(R.string.menuZoomMas))) {
			opcionDelMenu(R.id.menu_aumentar_letra, texto);
		} else if (texto.equals(activity.getString(R.string.menuZoomMenos))) {
			opcionDelMenu(R.id.menu_disminuir_letra, texto);
		} else if (texto.equals(activity.getString(R.string.menuZoomReiniciar))) {
			opcionDelMenu(R.id.menu_reiniciar_letra, texto);
		} else if (texto.equals(activity.getString(R.string.menuBorrarRecitacion))) {
			((VersiculosCapituloActivity) activity).showDeleteDialog();
		} else if (texto.equals(activity.getString(R.string.cambiarcontraste))) {
			cambiarContraste();
		} else if (texto.equals(activity.getString(R.string.tajweed))) {
			// Tajweed defaults to on, so the first toggle turns it off. The screen then restyles
			// or rebuilds its views to show the change.
			boolean tajweed = PreferencesHelper.getPreferences(activity).getBoolean(AppConstants.keyTajweedEnabled, true);
			PreferencesHelper.getPreferences(activity).edit().putBoolean(AppConstants.keyTajweedEnabled, !tajweed).commit();
			if (code == 8) {
				((VersiculosCapituloActivity) activity).aplicarEstiloListview();
			} else {
				((VersiculosJuzActivity) activity).setupViews();
			}
		} else if (texto.equals(activity.getString(R.string.menuComprarPro))) {
			// Each screen builds its own Pro dialog, so the code picks which builder to call.
			if (code == 8) {
				((VersiculosCapituloActivity) activity).buildBuyProDialog().show();
			} else if (code == 9) {
				((VersiculosJuzActivity) activity).createProDialog().show();
			} else {
				((VersiculosTemaActivity) activity).createProDialog().show();
			}
		} else if (texto.equals(activity.getString(R.string.settings))) {
			activity.startActivity(new Intent(activity, AjustesActivity.class));
		}
	}

	//las opciones de letra pasan por onOptionsItemSelected de la pantalla
	public final void opcionDelMenu(int itemId, String texto) {
		// The PopupMenu is created only to make a MenuItem with the right id and title, and the
		// screen handles it like a press in its options menu.
		activity.onOptionsItemSelected(new PopupMenu(activity, anchor).getMenu().add(Menu.NONE, itemId, Menu.NONE, texto));
	}

	//contraste alto solo para Pro; si no, el dialogo de limitacion
	public final void cambiarContraste() {
		// Pro users switch the stored setting and recolour the whole content view at once, and
		// others see the limit dialog.
		if (AppUtils.isProUser(activity)) {
			boolean contraste = PreferencesHelper.getPreferences(activity).getBoolean(AppUtils.keyContrast, false);
			PreferencesHelper.getPreferences(activity).edit().putBoolean(AppUtils.keyContrast, !contraste).commit();
			AppUtils.applyTheme(activity, activity.findViewById(android.R.id.content));
		} else if (code == 8) {
			VersiculosCapituloActivity.buildLimitDialog((VersiculosCapituloActivity) activity, false).show();
		} else {
			VersiculosJuzActivity.createLimitationDialog((VersiculosJuzActivity) activity, false).show();
		}
	}
}
