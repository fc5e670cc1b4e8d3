/*
 * Turns a long press on a verse row into a press of that row's options button, so both open the
 * same verse options.
 */
package listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.android.quranmelayu.R;

/**
 * Clic prolongado en una fila de versiculo (codigos 2 capitulo, 3 juz, 4 tema): abre las opciones
 * del versiculo como su boton 'Opciones'. Las cabeceras de capitulo no hacen nada.
 */
public class LongPressListener implements AdapterView.OnItemLongClickListener {

	public final Activity activity;
	public final int code;

	public LongPressListener(Activity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		View opciones = view.findViewById(R.id.botonOpciones);
		// Chapter header rows have no options button, so the lookup returns null and the long
		// press is not consumed.
		if (opciones == null) {
			return false;
		}
		// performClick returns true when the button had a click listener, which consumes the long
		// press.
		return opciones.performClick();
	}
}
