/*
 * Searches the verse texts of one chapter, or of one juz, for the typed query and lists the
 * matches as "chapter:verse text". The scope comes from the search's app data, and values above
 * 1000 select a juz. A tap looks the chapter up again and opens the chapter screen at the matching
 * verse.
 */
package com.dalbevex.android.quranmelayu;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import app.prayer.AppConstants;
import model.TopicGroup;
import model.Verse;
import model.VerseRepository;

/**
 * Busqueda en los versiculos del capitulo (o del juz N si los datos de la busqueda traen 1000 + N).
 * Un clic abre el capitulo en ese versiculo.
 */
public class BusquedaActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Kept index-aligned with the displayed rows, so a clicked position gives the matching verse.
	 */
	public ArrayList<Verse> resultados = new ArrayList<Verse>();
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both the query and each verse text are lowercased with Locale.ROOT, which makes the
		// match a case-insensitive substring test.
		String consulta = intent.getStringExtra(SearchManager.QUERY).toLowerCase(Locale.ROOT);
		int ambito = intent.getBundleExtra(SearchManager.APP_DATA).getInt(AppConstants.keyChapterNumber);
		// For example, 1005 loads the verses of juz 5 and 18 loads chapter 18. The value 1000
		// itself falls through to getVerses(1000).
		ArrayList<Verse> versiculos = ambito > 1000 ? VerseRepository.getJuzVerses(ambito - 1000, this)
				: VerseRepository.getVerses(ambito, this);
		ArrayList<String> filas = new ArrayList<String>();
		for (Verse verso : versiculos) {
			if (verso.text.toLowerCase(Locale.ROOT).contains(consulta)) {
				resultados.add(verso);
				// Each row is added in the same step as its verse in resultados, so the two lists
				// never drift apart.
				filas.add(verso.chapterNumber + ":" + verso.verseNumber + " " + verso.text);
			}
		}
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Verse verso = resultados.get(position);
		// The chapter's names are fetched because a juz search can return verses from several
		// chapters, and the chapter screen needs the names of the matched verse's own chapter.
		TopicGroup capitulo = VerseRepository.getTopicGroup(this, String.valueOf(verso.chapterNumber));
		Intent intent = new Intent(this, VersiculosCapituloActivity.class);
		intent.putExtra(AppConstants.keyChapterNumber, capitulo.chapterNumber);
		intent.putExtra(AppConstants.keyChapterName, capitulo.chapterName);
		intent.putExtra(AppConstants.keyChapterNameArabic, capitulo.chapterNameArabic);
		intent.putExtra(AppConstants.keyVerseNumber, verso.verseNumber);
		startActivity(intent);
	}
}
