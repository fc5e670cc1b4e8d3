/*
 * Robolectric tests for the font size limits, popup menu actions, the one-time Pro suggestion, ad
 * lifecycle and navigation. They use PruebaBase helpers and read the latest dialog through
 * OpcionesVersiculoTest. Preferences written earlier in a test carry over to screens opened later
 * in the same test.
 */
package com.dalbevex.android.quranmelayu;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.prayer.AppConstants;
import common.AppUtils;
import listeners.PopupMenuListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import preferences.PreferencesHelper;

/** Menus, menu emergente, sugerencia de Pro, publicidad y navegacion de las pantallas. */
public class MenusYPantallasTest extends PruebaBase {

	/**
	 * The data every buy-Pro button is expected to put in the store intent it starts.
	 */
	public static final Uri tiendaPro = Uri.parse("market://details?id=" + AppConstants.proAppPackageName);

	//abre el menu de los puntos y elige la opcion con ese texto
	public static void elegirDelMenuEmergente(android.app.Activity pantalla, int idBoton, int texto) {
		View boton = pantalla.findViewById(idBoton);
		boton.performClick();
		// The button's click listener is the popup menu listener. Its data rows hold each entry's
		// label under "texto1", and the entry matching the given string is clicked by its index.
		PopupMenuListener menu = (PopupMenuListener) shadowOf(boton).getOnClickListener();
		for (int i = 0; i < menu.data.size(); i++) {
			if (menu.data.get(i).get("texto1").equals(pantalla.getString(texto))) {
				menu.popup.performItemClick(i);
			}
		}
	}

	@Test
	public void tamanhoDeLetraConSusLimites() {
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		// Each step adds 2 and the loop expects 18, 20, 22, 24 and 26 in turn, so the size starts
		// at 16 and 26 is the top.
		for (int size = 18; size <= 26; size += 2) {
			assertTrue(shadowOf(juz).clickMenuItem(R.id.menu_aumentar_letra));
			assertEquals(size, AppUtils.getTextSize(juz));
		}
		// One more step past 26 leaves the size at 26 and shows the maximum toast.
		shadowOf(juz).clickMenuItem(R.id.menu_aumentar_letra);
		assertEquals(juz.getString(R.string.tamanhomaximo), ShadowToast.getTextOfLatestToast());
		assertEquals(26, AppUtils.getTextSize(juz));
		//el adaptador nuevo usa el tamanho guardado
		TextView texto = juz.listView.getAdapter().getView(0, null, juz.listView).findViewById(R.id.textoVersiculo);
		// The size is stored in scaled units, so the view's pixel size is 26 times scaledDensity,
		// compared within 0.1.
		assertEquals(26f * juz.getResources().getDisplayMetrics().scaledDensity, texto.getTextSize(), 0.1f);

		shadowOf(juz).clickMenuItem(R.id.menu_reiniciar_letra);
		assertEquals(juz.getString(R.string.fuentereiniciada), ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.resetPreference(AppConstants.defaultTextSize, juz));

		//el menu emergente del tema pasa por el mismo onOptionsItemSelected
		VersiculosTemaActivity tema = abrir(VersiculosTemaActivity.class, tema("Doa"));
		// Four decreases from the reset size reach the minimum. The fifth, below, changes nothing
		// and only shows the minimum toast.
		for (int i = 0; i < 4; i++) {
			elegirDelMenuEmergente(tema, R.id.botonPuntosListaTema, R.string.menuZoomMenos);
		}
		assertEquals(AppConstants.minTextSize, AppUtils.getTextSize(tema));
		elegirDelMenuEmergente(tema, R.id.botonPuntosListaTema, R.string.menuZoomMenos);
		assertEquals(tema.getString(R.string.tamanhominimo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuEmergenteTajweedContrasteProYAjustes() {
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		View barra = capitulo.findViewById(R.id.layoutBarraTajweedToda);
		assertEquals(View.VISIBLE, barra.getVisibility());
		// Choosing the Tajweed entry hides the bar that was visible before.
		elegirDelMenuEmergente(capitulo, R.id.botonPuntosListaVersiculos, R.string.tajweed);
		assertEquals(View.GONE, barra.getVisibility());

		elegirDelMenuEmergente(capitulo, R.id.botonPuntosListaVersiculos, R.string.cambiarcontraste);
		assertEquals(capitulo.getString(R.string.limitacioncontraste),
				shadowOf(OpcionesVersiculoTest.ultimoDialogo()).getMessage());

		elegirDelMenuEmergente(capitulo, R.id.botonPuntosListaVersiculos, R.string.menuComprarPro);
		// The positive button opens the store, but the user still does not count as Pro
		// afterwards.
		pulsarBoton(OpcionesVersiculoTest.ultimoDialogo(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(tiendaPro, siguienteActividad(capitulo).getData());
		assertFalse(AppUtils.isProUser(capitulo));

		elegirDelMenuEmergente(capitulo, R.id.botonPuntosListaVersiculos, R.string.settings);
		assertEquals(AjustesActivity.class.getName(), siguienteActividad(capitulo).getComponent().getClassName());

		elegirDelMenuEmergente(capitulo, R.id.botonPuntosListaVersiculos, R.string.menuBorrarRecitacion);
		assertEquals(capitulo.getString(R.string.deseaeliminarrecitacion),
				shadowOf(OpcionesVersiculoTest.ultimoDialogo()).getMessage());
	}

	@Test
	public void sugerenciaDeProUnaSolaVez() {
		// Storing false makes the first screen opened show the suggestion, and showing it once is
		// expected to prevent any repeat.
		PreferencesHelper.getPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppConstants.keyPurchaseSuggested, false).commit();
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		AlertDialog sugerencia = OpcionesVersiculoTest.ultimoDialogo();
		assertEquals(juz.getString(R.string.limitaciontajweedtexto), shadowOf(sugerencia).getMessage());
		pulsarBoton(sugerencia, AlertDialog.BUTTON_POSITIVE);
		assertEquals(tiendaPro, siguienteActividad(juz).getData());

		abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		// The same dialog object is still the latest one, which proves the chapter screen showed
		// no new suggestion.
		assertTrue(sugerencia == OpcionesVersiculoTest.ultimoDialogo());
	}

	@Test
	public void inicioYBarraTajweed() {
		VersiculosTemaActivity tema = abrir(VersiculosTemaActivity.class, tema("Doa"));
		tema.funcionIrAHome(tema.expandableList);
		assertEquals(CoranActivity.class.getName(), siguienteActividad(tema).getComponent().getClassName());

		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		capitulo.findViewById(R.id.layoutBarraTajweedToda).performClick();
		Intent tajweed = siguienteActividad(capitulo);
		TajweedActivity reglas = abrir(TajweedActivity.class, tajweed);
		assertEquals(reglas.getString(R.string.normastajweed), firstText(reglas.findViewById(android.R.id.content)).toString());
	}

	/**
	 * Walks down through first children until it reaches a TextView. Such a view must lie on that
	 * path, because a group with no children passes null to the next call, which then fails.
	 */
	public static CharSequence firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText();
		}
		android.view.ViewGroup g = (android.view.ViewGroup) v;
		return firstText(g.getChildAt(0));
	}

	@Test
	public void publicidadEnElPieConLaPantalla() {
		ActivityController<VersiculosTemaActivity> controlador = Robolectric.buildActivity(VersiculosTemaActivity.class,
				tema("Doa")).setup();
		// Idling the main looper runs posted tasks, such as the runnable that puts the ad into the
		// footer.
		shadowOf(Looper.getMainLooper()).idle();
		VersiculosTemaActivity tema = controlador.get();
		AdView anuncio = tema.adView;
		assertTrue(tema.footerLayout.getChildAt(0) == anuncio);
		controlador.pause();
		// The screen passes pause, resume and destroy on to its ad, which can be seen in the ad's
		// paused and destroyed fields.
		assertTrue(anuncio.paused);
		controlador.resume();
		assertFalse(anuncio.paused);
		controlador.pause().stop().destroy();
		assertTrue(anuncio.destroyed);

		//sin consentimiento no hay anuncio
		PreferencesHelper.getPreferences(tema).edit().putBoolean(AppConstants.keyPaacep, false).commit();
		// The preference is saved before the juz screen opens, because the screen decides whether
		// to show an ad when it starts.
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(juz.adView);
		assertEquals(0, juz.footerLayout.getChildCount());
	}
}
