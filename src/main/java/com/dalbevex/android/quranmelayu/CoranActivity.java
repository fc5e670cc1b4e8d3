/*
 * Shows the start list and routes each tap to a verse screen. The rows are, in order, every
 * chapter, then the juz from 1 to juzCount, then the topic names. onItemClick recovers the kind of
 * row from the position using those same boundaries, and passes the last saved list position for
 * that chapter, juz or topic. On creation it also sends an empty broadcast to MyReceiver and asks
 * for the notification permission at most once.
 */
package com.dalbevex.android.quranmelayu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalbevex.android.quranmelayu.utilidades.MyReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.compat.PermissionCompat;
import app.prayer.AppConstants;
import common.AppUtils;
import model.TopicGroup;
import model.VerseRepository;
import preferences.PreferencesHelper;

/**
 * Pantalla principal: una lista con los capitulos, los 30 juz y los temas. Cada fila abre su
 * pantalla de versiculos en la ultima posicion guardada.
 */
public class CoranActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String permisoNotificaciones = Manifest.permission.POST_NOTIFICATIONS;

	public ListView listView;
	public ArrayList<TopicGroup> capitulos;
	/**
	 * A LinkedHashMap keeps its insertion order, so the topic rows follow keySet order and each
	 * name maps back to its topic id.
	 */
	public LinkedHashMap<String, Integer> idsTemas;
	public ArrayList<String> filas = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		capitulos = VerseRepository.getChapters(this);
		idsTemas = VerseRepository.getTopics(this);
		for (TopicGroup capitulo : capitulos) {
			filas.add(capitulo.chapterNumber + ". " + capitulo.chapterName + " (" + capitulo.chapterNameArabic + ")");
		}
		// Juz rows read as the juz label followed by the number, and the same text is later passed
		// on as the juz screen's title.
		for (int juz = 1; juz <= AppConstants.juzCount; juz++) {
			filas.add(getString(R.string.juz) + " " + juz);
		}
		// Topic rows must come last, because onItemClick treats every position past the juz rows
		// as a topic.
		filas.addAll(idsTemas.keySet());
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
		listView.setOnItemClickListener(this);
		setContentView(listView);

		//la difusion vacia pone en marcha la cadena de alarmas de oracion
		sendBroadcast(new Intent(this, MyReceiver.class));

		//pedir una sola vez el permiso de notificaciones
		if (!PreferencesHelper.getPreferences(this).getBoolean(AppConstants.keyNotificationPermissionNotified, false)) {
			// The flag is saved before the check, so the request is made at most once, even if the
			// user then denies it.
			PreferencesHelper.getPreferences(this).edit().putBoolean(AppConstants.keyNotificationPermissionNotified, true).commit();
			if (PermissionCompat.checkPermissionCompat(this, permisoNotificaciones) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { permisoNotificaciones }, 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Example with 114 chapters and juzCount of 30: positions 0 to 113 are chapters, 114 to
		// 143 are juz, and 144 onward are topics.
		if (position < capitulos.size()) {
			TopicGroup capitulo = capitulos.get(position);
			intent = new Intent(this, VersiculosCapituloActivity.class);
			intent.putExtra(AppConstants.keyChapterNumber, capitulo.chapterNumber);
			intent.putExtra(AppConstants.keyChapterName, capitulo.chapterName);
			intent.putExtra(AppConstants.keyChapterNameArabic, capitulo.chapterNameArabic);
			intent.putExtra(AppConstants.keyVerseNumber,
					AppUtils.getListPosition(this, AppConstants.chapterListKind, capitulo.chapterNumber));
		} else if (position < capitulos.size() + AppConstants.juzCount) {
			// Position 114 then gives juz 1 and position 143 gives juz 30.
			int juz = position - capitulos.size() + 1;
			intent = new Intent(this, VersiculosJuzActivity.class);
			intent.putExtra(AppConstants.keyChapterNumber, juz);
			intent.putExtra(AppConstants.keyChapterName, filas.get(position));
			intent.putExtra(AppConstants.keyJuzExplanation, getString(R.string.explicacionjuz));
			// The saved position is keyed by juz number, so each juz reopens where it was left.
			intent.putExtra(AppConstants.keyVerseNumber, AppUtils.getListPosition(this, AppConstants.juzListKind, juz));
		} else {
			// The row text is the topic's name and also its key in idsTemas, which yields the id
			// under which that topic's list position was saved.
			String tema = filas.get(position);
			intent = new Intent(this, VersiculosTemaActivity.class);
			intent.putExtra(AppConstants.keyThemeName, tema);
			intent.putExtra(AppConstants.keyVerseNumber,
					AppUtils.getListPosition(this, AppConstants.topicListKind, idsTemas.get(tema)));
		}
		startActivity(intent);
	}
}
