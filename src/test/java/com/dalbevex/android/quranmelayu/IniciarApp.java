/*
 * Prints every row of the main list to standard output. It makes no assertions, so it fails only
 * if the screen cannot start.
 */
package com.dalbevex.android.quranmelayu;

import org.junit.Test;

/**
 * Arranca la aplicacion en su anfitrion (Robolectric): abre CoranActivity e imprime sus filas.
 * mvn -B -ntp test -Dtest=IniciarApp
 */
public class IniciarApp extends PruebaBase {

	@Test
	public void iniciar() {
		CoranActivity coran = abrir(CoranActivity.class, null);
		for (int i = 0; i < coran.listView.getAdapter().getCount(); i++) {
			System.out.println(coran.listView.getAdapter().getItem(i));
		}
	}
}
