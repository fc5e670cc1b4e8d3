/*
 * Opens the chapter, juz and theme screens and works the per-verse options dialog, choosing items
 * by index. Each test then checks stored favorites and notes, the clipboard, the share chooser or
 * the free-user favorite limit. ultimoDialogo and opcion read whichever AlertDialog Robolectric
 * saw last, so each step that opens a dialog must come before the read that checks it.
 * populateItems is called before getChildAt so the list has child rows to click.
 */
package com.dalbevex.android.quranmelayu;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import common.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opciones de un versiculo en las pantallas de capitulo, juz y tema. */
public class OpcionesVersiculoTest extends PruebaBase {

	/**
	 * Returns the most recently shown AlertDialog. Other test classes also use it to reach
	 * confirmations and warnings.
	 */
	public static AlertDialog ultimoDialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Label of item indice in the latest dialog's list, as the screen built it for the chosen
	 * verse.
	 */
	public static CharSequence opcion(int indice) {
		return shadowOf(ultimoDialogo()).getItems()[indice];
	}

	@Test
	public void favoritoYNotaEnElCapitulo() {
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		//clic prolongado en la fila del versiculo 3
		shadowOf(capitulo.mainListView).populateItems();
		// Row position 2 is verse 3, as the isFavorite check below confirms. Item 0 adds the
		// favorite.
		capitulo.mainListView.getOnItemLongClickListener().onItemLongClick(capitulo.mainListView,
				capitulo.mainListView.getChildAt(2), 2, 2);
		assertEquals("Tambah kegemaran", opcion(0));
		shadowOf(ultimoDialogo()).clickOnItem(0);
		assertTrue(AppUtils.isFavorite(1, capitulo, 3));

		//clic en la fila: nota
		pulsarFila(capitulo.mainListView, 2);
		// Once the verse is a favorite, the same item offers removal, and item 4 opens a note
		// editor.
		assertEquals("Buang kegemaran", opcion(0));
		assertEquals("Tambah nota", opcion(4));
		shadowOf(ultimoDialogo()).clickOnItem(4);
		AlertDialog nota = ultimoDialogo();
		((EditText) shadowOf(nota).getView()).setText("Nota saya");
		// The positive button saves the typed note. Afterwards item 4 reads as editing an existing
		// note.
		pulsarBoton(nota, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Nota saya", AppUtils.getNote(1, capitulo, 3).note);
		pulsarFila(capitulo.mainListView, 2);
		assertEquals("Sunting nota", opcion(4));
	}

	@Test
	public void copiarYCompartirEnElJuz() {
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		shadowOf(juz.listView).populateItems();
		// The fifth child row's own options button opens the dialog. Item 1 copies the verse text
		// with its chapter:verse reference appended in brackets.
		juz.listView.getChildAt(4).findViewById(R.id.botonOpciones).performClick();
		shadowOf(ultimoDialogo()).clickOnItem(1);
		ClipboardManager portapapeles = (ClipboardManager) juz.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Ayat contoh 113:1 tentang sabar. (113:1)", portapapeles.getPrimaryClip().getItemAt(0).getText());

		juz.listView.getChildAt(4).findViewById(R.id.botonOpciones).performClick();
		// Item 2 starts a chooser wrapping an ACTION_SEND intent whose text equals the copied
		// text.
		shadowOf(ultimoDialogo()).clickOnItem(2);
		Intent elegir = siguienteActividad(juz);
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals("Ayat contoh 113:1 tentang sabar. (113:1)", enviar.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void limiteDeFavoritosDeUnUsuarioGratuito() {
		Context context = RuntimeEnvironment.getApplication();
		// Fifty favorites in chapter 2 are accepted. The next one, in chapter 1, is refused and
		// not stored.
		for (int v = 1; v <= 50; v++) {
			assertTrue(AppUtils.toggleFavorite(context, 2, v, false));
		}
		assertFalse(AppUtils.toggleFavorite(context, 1, 1, false));
		assertFalse(AppUtils.isFavorite(1, context, 1));
		//quitar uno siempre se puede
		assertTrue(AppUtils.toggleFavorite(context, 2, 1, true));
		assertTrue(AppUtils.toggleFavorite(context, 2, 1, false));

		//capitulo y juz muestran el dialogo de limitacion, tema lo dice con un mensaje
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, capitulo(1, "Al-Fatihah"));
		pulsarFila(capitulo.mainListView, 0);
		shadowOf(ultimoDialogo()).clickOnItem(0);
		// Choosing add-favorite at the limit shows the limitacionfav message in a dialog, on the
		// chapter screen and the juz screen alike.
		assertEquals(capitulo.getString(R.string.limitacionfav), shadowOf(ultimoDialogo()).getMessage());

		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, juz(30));
		shadowOf(juz.listView).populateItems();
		juz.listView.getChildAt(0).findViewById(R.id.botonOpciones).performClick();
		shadowOf(ultimoDialogo()).clickOnItem(0);
		assertEquals(juz.getString(R.string.limitacionfav), shadowOf(ultimoDialogo()).getMessage());

		VersiculosTemaActivity tema = abrir(VersiculosTemaActivity.class, tema("Doa"));
		shadowOf(tema.expandableList).populateItems();
		tema.expandableList.getChildAt(1).findViewById(R.id.botonOpciones).performClick();
		shadowOf(ultimoDialogo()).clickOnItem(0);
		// The theme screen reports the same limit in a toast, and verse 5 of chapter 1 stays out
		// of the favorites.
		assertEquals(tema.getString(R.string.limitacionfav), ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.isFavorite(1, tema, 5));
	}

	@Test
	public void favoritoEnElTemaYCabecerasSinOpciones() {
		VersiculosTemaActivity tema = abrir(VersiculosTemaActivity.class, tema("Doa"));
		shadowOf(tema.expandableList).populateItems();
		//la cabecera del capitulo no abre nada
		assertFalse(tema.expandableList.getOnItemLongClickListener().onItemLongClick(tema.expandableList,
				tema.expandableList.getChildAt(0), 0, 0));
		// Child 0 is the chapter header, whose long click returns false. Child 1 is verse 5 of
		// chapter 1.
		tema.expandableList.getOnItemLongClickListener().onItemLongClick(tema.expandableList,
				tema.expandableList.getChildAt(1), 1, 1);
		shadowOf(ultimoDialogo()).clickOnItem(0);
		assertTrue(AppUtils.isFavorite(1, tema, 5));
	}
}
