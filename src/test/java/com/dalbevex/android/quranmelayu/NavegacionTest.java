/*
 * Drives the verse screens through Robolectric the way a user would, then checks what each screen
 * shows or which activity it starts next. The inputs are synthetic swipe gestures on the chapter
 * list, row taps on the main list, preference edits and search intents. deslizar sends one
 * horizontal gesture and cabecera reads the chapter title shown afterwards. In the position test
 * each list screen is paused before the saved values are read back from preferences. The search
 * helper packs the scope into the SearchManager app-data bundle.
 */
package com.dalbevex.android.quranmelayu;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.prayer.AppConstants;
import common.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import preferences.PreferencesHelper;

/** Deslizar entre capitulos, ultima posicion, ajustes y busqueda. */
public class NavegacionTest extends PruebaBase {

	//un gesto horizontal rapido sobre la lista, de x1 a x2
	public static void deslizar(VersiculosCapituloActivity capitulo, float x1, float x2) {
		// All three events share one down time and sit at y=100, 10 ms apart, with the move
		// halfway between. x1 greater than x2 is a leftward swipe: 400 to 50 moves 350 px left,
		// with the move event at x=225.
		long t = SystemClock.uptimeMillis();
		capitulo.mainListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
		capitulo.mainListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
		capitulo.mainListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 100, 0));
	}

	/**
	 * Reads the chapter name in the header text view, which changes when a swipe moves to another
	 * chapter.
	 */
	public static CharSequence cabecera(VersiculosCapituloActivity capitulo) {
		return ((TextView) capitulo.findViewById(R.id.textoArribaTodoistaVersiculos)).getText();
	}

	@Test
	public void deslizarCambiaDeCapitulo() {
		// Sensitivity 1 is stored before the screen opens. The next test leaves it unset and gets
		// a warning instead of a chapter change.
		PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putFloat(AppConstants.keySensitivity, 1f).commit();
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(112, "Al-Ikhlas"));
		// A leftward swipe from chapter 112 opens chapter 113, whose counter then reads 000/005.
		deslizar(capitulo, 400, 50);
		assertEquals("Al-Falaq", cabecera(capitulo));
		assertEquals("000/005", capitulo.pageCounter.getText().toString());
		// Two rightward swipes go back through 112 to 111, so each swipe moves exactly one
		// chapter.
		deslizar(capitulo, 50, 400);
		deslizar(capitulo, 50, 400);
		assertEquals("Al-Masad", cabecera(capitulo));
	}

	@Test
	public void primerDeslizamientoCortoAvisaUnaVez() {
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		deslizar(capitulo, 400, 50);
		// With no sensitivity stored, the swipe leaves the chapter unchanged and shows the
		// firstswipe dialog instead.
		assertEquals("Al-Fatihah", cabecera(capitulo));
		AlertDialog aviso = OpcionesVersiculoTest.ultimoDialogo();
		assertEquals(capitulo.getString(R.string.firstswipe), shadowOf(aviso).getMessage());
		deslizar(capitulo, 400, 50);
		// The second swipe must not build a new dialog: the latest dialog is still the same
		// instance, so the warning appears once.
		assertTrue(aviso == OpcionesVersiculoTest.ultimoDialogo());
		pulsarBoton(aviso, AlertDialog.BUTTON_POSITIVE);
		// Accepting the warning starts the settings screen.
		assertEquals(AjustesActivity.class.getName(), siguienteActividad(capitulo).getComponent().getClassName());
	}

	@Test
	public void ultimaPosicionPorTipoDeLista() {
		// Pausing each list screen stores its position. The theme screen is kept in a controller
		// so that queued main-looper work can run before its pause.
		Robolectric.buildActivity(VersiculosCapituloActivity.class, capitulo(113, "Al-Falaq")).setup().pause();
		Robolectric.buildActivity(VersiculosJuzActivity.class, juz(30)).setup().pause();
		org.robolectric.android.controller.ActivityController<VersiculosTemaActivity> tema = Robolectric
				.buildActivity(VersiculosTemaActivity.class, tema("Perlindungan")).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tema.pause();
		android.content.SharedPreferences prefs = PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication());
		// Keys are keyListPosition followed by 1_113, 2_30 and 3_2 for the chapter, juz and theme
		// screens opened above, each holding position 1.
		assertEquals(1, prefs.getInt(AppConstants.keyListPosition + "1_113", -1));
		assertEquals(1, prefs.getInt(AppConstants.keyListPosition + "2_30", -1));
		assertEquals(1, prefs.getInt(AppConstants.keyListPosition + "3_2", -1));

		//la pantalla principal abre cada lista en la posicion de su tipo
		AppUtils.saveListPosition(RuntimeEnvironment.getApplication(), AppConstants.chapterListKind, 114, 4);
		AppUtils.saveListPosition(RuntimeEnvironment.getApplication(), AppConstants.juzListKind, 30, 9);
		AppUtils.saveListPosition(RuntimeEnvironment.getApplication(), AppConstants.topicListKind, 2, 3);
		CoranActivity coran = abrir(CoranActivity.class, null);
		// Rows 113, 143 and 145 of the main list pair by index with the positions saved above for
		// chapter 114, juz 30 and topic 2. Each tap must therefore start its screen at verse 4, 9
		// and 3 respectively.
		int[] filas = { 113, 143, 145 };
		int[] posiciones = { 4, 9, 3 };
		for (int i = 0; i < 3; i++) {
			pulsarFila(coran.listView, filas[i]);
			assertEquals(posiciones[i], siguienteActividad(coran).getIntExtra(AppConstants.keyVerseNumber, -1));
		}
	}

	//en una pantalla baja (y en modo tactil, como un telefono) la lista del tema se desplaza; al girarla sigue donde estaba
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h200dp")
	public void temaConservaElDesplazamientoAlRecrearse() {
		// Touch mode is set before setup so that setSelection scrolls the low list as it would on
		// a phone.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		org.robolectric.android.controller.ActivityController<VersiculosTemaActivity> controlador = Robolectric
				.buildActivity(VersiculosTemaActivity.class, tema("Doa")).setup();
		VersiculosTemaActivity tema = controlador.get();
		tema.expandableList.setSelection(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, tema.currentFlatPosition(tema.expandableList));
		// recreate destroys and rebuilds the activity, so the controller is asked again for the
		// new instance, whose list must be back at flat position 4.
		controlador.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tema = controlador.get();
		assertEquals(4, tema.currentFlatPosition(tema.expandableList));
	}

	@Test
	public void ajustesCambianLoQueLeenLasPantallas() {
		AjustesActivity ajustes = abrir(AjustesActivity.class, null);
		Preference sensibilidad = ajustes.findPreference(AppConstants.keyScrollSensitivity);
		// The listener is called directly with the string 0.5. It is stored as the float 0.5 under
		// keySensitivity, a different key from the preference's own.
		sensibilidad.getOnPreferenceChangeListener().onPreferenceChange(sensibilidad, "0.5");
		assertEquals(0.5f, PreferencesHelper.getPreferences(ajustes).getFloat(AppConstants.keySensitivity, 0), 0f);
		// The city choice must offer exactly five entries.
		assertEquals(5, ((android.preference.ListPreference) ajustes.findPreference(AppConstants.keyCity)).getEntries().length);

		// Both switches are written before the juz screen opens, so that its setup sees them
		// turned off.
		PreferencesHelper.getPreferences(ajustes).edit().putBoolean(AppConstants.keyFastScrollEnabled, false)
				.putBoolean(AppConstants.keyBarEnabled, false).commit();
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		assertFalse(juz.listView.isFastScrollEnabled());
		assertEquals(android.view.View.GONE, juz.findViewById(R.id.layoutBarraTajweedJuzToda).getVisibility());
	}

	public static BusquedaActivity buscar(String consulta, int ambito) {
		Bundle datos = new Bundle();
		// The search scope travels as keyChapterNumber inside the SearchManager.APP_DATA bundle,
		// next to the query string.
		datos.putInt(AppConstants.keyChapterNumber, ambito);
		return abrir(BusquedaActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, consulta)
				.putExtra(SearchManager.APP_DATA, datos));
	}

	@Test
	public void busquedaEnElCapituloOEnElJuz() {
		// Scope 1 finds a single hit, verse 5 of chapter 1. Tapping it opens that chapter at that
		// verse with the name Al-Fatihah.
		BusquedaActivity capitulo = buscar("DOA", 1);
		assertEquals(1, capitulo.resultados.size());
		assertEquals(5, capitulo.resultados.get(0).verseNumber);
		pulsarFila(capitulo.listView, 0);
		Intent abrir = siguienteActividad(capitulo);
		assertEquals(1, abrir.getIntExtra(AppConstants.keyChapterNumber, 0));
		assertEquals(5, abrir.getIntExtra(AppConstants.keyVerseNumber, 0));
		assertEquals("Al-Fatihah", abrir.getStringExtra(AppConstants.keyChapterName));

		// The query with scope 1030 must return two hits, chapter 113 first and then 114.
		BusquedaActivity juz = buscar("doa", 1030);
		assertEquals(2, juz.resultados.size());
		assertEquals(113, juz.resultados.get(0).chapterNumber);
		assertEquals(114, juz.resultados.get(1).chapterNumber);
	}
}
