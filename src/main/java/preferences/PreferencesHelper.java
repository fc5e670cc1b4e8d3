/*
 * Returns the default shared preferences for the context, the same store the settings screen
 * writes, so every caller reads and writes one file.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Preferencias de la aplicacion, las mismas que edita la pantalla de ajustes. */
public abstract class PreferencesHelper {

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
