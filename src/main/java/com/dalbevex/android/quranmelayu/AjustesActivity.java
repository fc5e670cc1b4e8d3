/*
 * Loads the settings screen from R.xml.ajustes and fills the city list from the ciudades table of
 * the shared database. It also listens for changes to the scroll sensitivity and copies each new
 * value into a second preference as a float.
 */
package com.dalbevex.android.quranmelayu;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.ArrayList;

import app.prayer.AppConstants;
import common.AppUtils;
import preferences.PreferencesHelper;

/** Ajustes: lista, Tajweed, notificaciones de oracion, ciudad y sensibilidad del deslizamiento. */
public class AjustesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.ajustes);

		//las ciudades salen de la base de datos
		AppUtils.initDatabase(this);
		// nombres and ids are filled side by side, so the entry at index i names the city whose id
		// is at index i.
		ArrayList<String> nombres = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		// Column 0 is the id and column 1 the name; sorting by name orders the choices
		// alphabetically in the list.
		Cursor c = AppUtils.database.database.rawQuery("SELECT id, nombre FROM ciudades ORDER BY nombre", null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
			nombres.add(c.getString(1));
		}
		c.close();
		// The list shows the city names but stores the chosen city's id as a string under keyCity.
		ListPreference ciudad = (ListPreference) findPreference(AppConstants.keyCity);
		ciudad.setEntries(nombres.toArray(new String[0]));
		ciudad.setEntryValues(ids.toArray(new String[0]));

		findPreference(AppConstants.keyScrollSensitivity).setOnPreferenceChangeListener(this);
	}

	//la sensibilidad se guarda como el float que lee la pantalla de capitulo
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value arrives as the preference's string and is parsed here, so text that is not a
		// number throws NumberFormatException. Returning true lets the preference also store its
		// own string value.
		PreferencesHelper.getPreferences(this).edit().putFloat(AppConstants.keySensitivity, Float.parseFloat((String) newValue)).commit();
		return true;
	}
}
