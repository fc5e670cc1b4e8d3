/*
 * Shared JUnit base run by Robolectric. Before each test it drops the cached database handles and
 * marks the purchase suggestion as seen; after each test it closes the database. The static
 * helpers build the intents each screen expects, open activities, tap rows and dialog buttons, and
 * read the next started activity.
 */
package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prayer.AppConstants;
import common.AppUtils;
import model.VerseRepository;

import static org.robolectric.Shadows.shadowOf;
import preferences.PreferencesHelper;

/** Base de las pruebas: cada prueba abre su propia base de datos y sus propias preferencias. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	@Before
	public void reiniciarBaseDeDatos() {
		// Both static handles are nulled so that the next access opens a new database instead of
		// one left by an earlier test.
		AppUtils.database = null;
		VerseRepository.database = null;
		//la sugerencia de Pro ya se vio, salvo en la prueba que la mira
		PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppConstants.keyPurchaseSuggested, true).commit();
	}

	@org.junit.After
	public void cerrarBaseDeDatos() {
		if (AppUtils.database != null) {
			AppUtils.database.close();
		}
	}

	/**
	 * setup runs create, start and resume and makes the activity visible before it is returned.
	 */
	public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/**
	 * Besides the number and name, it sends an empty Arabic name and verse 1 as the starting
	 * verse.
	 */
	public static Intent capitulo(int numero, String nombre) {
		return new Intent(RuntimeEnvironment.getApplication(), VersiculosCapituloActivity.class)
				.putExtra(AppConstants.keyChapterNumber, numero).putExtra(AppConstants.keyChapterName, nombre)
				.putExtra(AppConstants.keyChapterNameArabic, "").putExtra(AppConstants.keyVerseNumber, 1);
	}

	public static Intent juz(int numero) {
		return new Intent(RuntimeEnvironment.getApplication(), VersiculosJuzActivity.class)
				.putExtra(AppConstants.keyChapterNumber, numero).putExtra(AppConstants.keyChapterName, "Juz " + numero);
	}

	public static Intent tema(String nombre) {
		return new Intent(RuntimeEnvironment.getApplication(), VersiculosTemaActivity.class)
				.putExtra(AppConstants.keyThemeName, nombre);
	}

	//pulsa una fila de la lista como lo haria el usuario
	public static void pulsarFila(ListView lista, int posicion) {
		shadowOf(lista).populateItems();
		// A fresh row view from the adapter is passed, with position and id both equal to
		// posicion.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
	}

	//pulsa un boton de un dialogo y ejecuta lo que queda en la cola del hilo principal
	public static void pulsarBoton(android.app.AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		// Idling runs whatever the click posted to the main looper before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	public static Intent siguienteActividad(Activity activity) {
		// Each call removes and returns the oldest started intent, so a second call sees the next
		// one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
