/*
 * Lays out the verse screens on a 360dp-wide xhdpi portrait screen with native graphics, so that
 * text is really measured. It walks each screen's view tree, counting visible buttons and
 * asserting that each lies fully inside the window width. It also taps the word beside each
 * overflow button through the decor view and expects that button's PopupMenuListener to show its
 * popup.
 */
package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import listeners.PopupMenuListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** En un telefono de 360dp en vertical, con el texto medido de verdad, todo control se ve y se pulsa. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PantallaPequenhaTest extends PruebaBase {

	//cuenta los botones de la pantalla y comprueba que cada uno cabe entero en el ancho
	static int botonesDentro(View vista, int ancho) {
		// AdapterViews are not descended into, so buttons inside list rows are neither counted nor
		// checked.
		if (vista instanceof ViewGroup && !(vista instanceof android.widget.AdapterView)) {
			int botones = 0;
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				botones += botonesDentro(((ViewGroup) vista).getChildAt(i), ancho);
			}
			return botones;
		}
		// Only visible Button and ImageButton leaves count, and every other leaf returns 0.
		if (!(vista instanceof Button || vista instanceof ImageButton) || vista.getVisibility() != View.VISIBLE) {
			return 0;
		}
		cabe(vista, ancho);
		return 1;
	}

	static void cabe(View vista, int ancho) {
		int[] sitio = new int[2];
		vista.getLocationOnScreen(sitio);
		assertTrue(vista + " sin ancho", vista.getWidth() > 0);
		// Left edge at or after 0 and right edge at or before ancho, in pixels. With the 720 px
		// window that 360dp gives at xhdpi, a button at x 680 that is 60 wide ends at 740 and
		// fails.
		assertTrue(vista + " pasa del borde", sitio[0] >= 0 && sitio[0] + vista.getWidth() <= ancho);
	}

	//toca la palabra que esta sobre el boton de los puntos: el toque llega al boton y abre el menu
	static void tocarPalabraDelMenu(Activity pantalla, int idBoton) {
		View boton = pantalla.findViewById(idBoton);
		// The word is the second child of the button's parent. Its centre in window coordinates is
		// where the touch lands.
		View palabra = ((ViewGroup) boton.getParent()).getChildAt(1);
		int[] sitio = new int[2];
		palabra.getLocationInWindow(sitio);
		float x = sitio[0] + palabra.getWidth() / 2f;
		float y = sitio[1] + palabra.getHeight() / 2f;
		long ahora = SystemClock.uptimeMillis();
		View raiz = pantalla.getWindow().getDecorView();
		// Dispatching to the decor view rather than to the button lets normal hit testing decide
		// which view receives the touch.
		raiz.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, x, y, 0));
		raiz.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The button's click listener must be a PopupMenuListener, otherwise this cast fails.
		PopupMenuListener menu = (PopupMenuListener) shadowOf(boton).getOnClickListener();
		assertTrue(menu.popup.isShowing());
	}

	@Test
	public void capituloConSusSieteBotonesYElContador() {
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		int ancho = capitulo.getWindow().getDecorView().getWidth();
		//Utama, Cari, los puntos y los siete de la recitacion
		assertEquals(10, botonesDentro(capitulo.findViewById(R.id.relativeListaVersiculos), ancho));
		// The repeat-counter text is held to the same width bounds, although it is not a button.
		cabe(capitulo.findViewById(R.id.textoRep), ancho);
		tocarPalabraDelMenu(capitulo, R.id.botonPuntosListaVersiculos);
	}

	@Test
	public void juzYTemaConSuBotonDeMenu() {
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		assertEquals(3, botonesDentro(juz.findViewById(R.id.relativeListaVersiculosJuz), juz.getWindow().getDecorView().getWidth()));
		tocarPalabraDelMenu(juz, R.id.botonPuntosListaJuz);

		VersiculosTemaActivity tema = abrir(VersiculosTemaActivity.class, tema("Doa"));
		assertEquals(2, botonesDentro(tema.findViewById(R.id.relativeListaVersiculosTema), tema.getWindow().getDecorView().getWidth()));
		tocarPalabraDelMenu(tema, R.id.botonPuntosListaTema);
	}
}
