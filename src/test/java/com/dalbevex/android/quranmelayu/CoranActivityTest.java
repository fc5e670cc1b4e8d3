/*
 * Robolectric tests of the main list and the three verse screens it opens. They use PruebaBase
 * helpers to start activities, tap rows and read the next intent that was started. Every expected
 * count depends on the bundled data.
 */
package com.dalbevex.android.quranmelayu;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import app.prayer.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** La pantalla principal y las tres pantallas de versiculos que abre. */
public class CoranActivityTest extends PruebaBase {

	@Test
	public void listaCapitulosJuzYTemas() {
		CoranActivity coran = abrir(CoranActivity.class, null);
		ListView lista = coran.listView;
		// Chapters come first, then juz, then topics: 114 + 30 + 2 = 146 rows. Row 143 is the last
		// juz, and rows 144 and 145 are the two topics.
		assertEquals(114 + 30 + 2, lista.getAdapter().getCount());
		assertEquals("1. Al-Fatihah (الفاتحة)", lista.getAdapter().getItem(0));
		assertEquals("114. An-Nas (الناس)", lista.getAdapter().getItem(113));
		assertEquals("Juz 30", lista.getAdapter().getItem(143));
		assertEquals("Perlindungan", lista.getAdapter().getItem(145));
	}

	@Test
	public void abreElCapituloConSusVersiculosYElContador() {
		CoranActivity coran = abrir(CoranActivity.class, null);
		pulsarFila(coran.listView, 0);
		Intent intent = siguienteActividad(coran);
		assertEquals(VersiculosCapituloActivity.class.getName(), intent.getComponent().getClassName());
		VersiculosCapituloActivity capitulo = abrir(VersiculosCapituloActivity.class, intent);
		assertEquals("Al-Fatihah", ((TextView) capitulo.findViewById(R.id.textoArribaTodoistaVersiculos)).getText());
		assertEquals(7, capitulo.mainListView.getAdapter().getCount());
		// The counter shows two three-digit numbers, here 0 out of the 7 verses.
		assertEquals("000/007", capitulo.pageCounter.getText().toString());
	}

	@Test
	public void abreElJuzConVersiculosDeVariosCapitulos() {
		CoranActivity coran = abrir(CoranActivity.class, null);
		pulsarFila(coran.listView, 143);
		VersiculosJuzActivity juz = abrir(VersiculosJuzActivity.class, siguienteActividad(coran));
		assertEquals("Juz 30", ((TextView) juz.findViewById(R.id.textoArribaTodoistaVersiculosJuz)).getText());
		// The juz screen here lists 15 verses from three chapters, of 4, 5 and 6 verses. Index 4,
		// the fifth row, is therefore the first verse of chapter 113.
		assertEquals(4 + 5 + 6, juz.listView.getAdapter().getCount());
		View fila = juz.listView.getAdapter().getView(4, null, juz.listView);
		assertEquals("113:1", ((TextView) fila.findViewById(R.id.textoNumeroVersiculo)).getText());
	}

	@Test
	public void abreElTemaAgrupadoPorCapitulos() {
		CoranActivity coran = abrir(CoranActivity.class, null);
		pulsarFila(coran.listView, 144);
		VersiculosTemaActivity tema = abrir(VersiculosTemaActivity.class, siguienteActividad(coran));
		assertEquals("Doa", ((TextView) tema.findViewById(R.id.textoArribaTodoListaVersiculosTema)).getText());
		// The topic is split into three chapter groups; the first holds two verses, and the second
		// is chapter 113.
		assertEquals(3, tema.adapter[0].getGroupCount());
		assertEquals(2, tema.adapter[0].getChildrenCount(0));
		assertEquals(113, tema.adapter[0].groups.get(1).chapterNumber);
	}

	@Test
	public void sinDatosVuelvenAlInicio() {
		// Started with no intent, each screen has no data and sends the user back to the main
		// screen.
		for (Class<? extends android.app.Activity> clase : new Class[] { VersiculosCapituloActivity.class,
				VersiculosJuzActivity.class, VersiculosTemaActivity.class }) {
			android.app.Activity pantalla = org.robolectric.Robolectric.buildActivity(clase).create().get();
			assertEquals(CoranActivity.class.getName(), siguienteActividad(pantalla).getComponent().getClassName());
		}
	}
}
