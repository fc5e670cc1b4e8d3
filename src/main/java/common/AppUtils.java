/*
 * Gathers helpers shared by the verse screens. It holds one lazily created TopicDatabase, used for
 * favourites, notes and verse text. It also covers text size and list position preferences,
 * recitation file paths, the Pro and theme checks, and the copy, share, note and favourite
 * actions. Methods that touch the database call initDatabase first, so callers don't have to.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbevex.android.quranmelayu.R;

import java.io.File;
import java.util.Locale;

import app.prayer.AppConstants;
import compat.ColorCompat;
import model.Verse;
import preferences.PreferencesHelper;
import storage.TopicDatabase;

/** Utilidades comunes de las pantallas de versiculos. */
public abstract class AppUtils {

	/**
	 * Created once by initDatabase from the application context and then shared by every screen.
	 */
	public static TopicDatabase database;

	//preferencia del contraste alto (solo Pro)
	public static final String keyContrast = "CONTRASTE";

	//numero de versiculos de cada capitulo
	public static final int[] versiculosPorCapitulo = { 7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111,
			43, 52, 99, 128, 111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83,
			182, 88, 75, 85, 54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11,
			11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26,
			30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6 };

	// Tamanho (MB) de la recitacion de cada capitulo. No se tienen los tamanhos reales de la
	// grabacion: es una estimacion de unos 0,15 MB por versiculo.
	public static final float[] recitationSizesMb = new float[AppConstants.surahCount];
	static {
		// The loop indexes versiculosPorCapitulo for every chapter up to surahCount, so that table
		// needs at least surahCount entries.
		for (int i = 0; i < AppConstants.surahCount; i++) {
			// Rounds to one decimal place: 7 verses give round(10.5) = 11, that is 1.1 MB, and 286
			// verses give 429, that is 42.9 MB.
			recitationSizesMb[i] = Math.round(versiculosPorCapitulo[i] * 1.5f) / 10f;
		}
	}

	public static void initDatabase(Context context) {
		// Using the application context stops the shared database from holding on to whichever
		// activity opened it first.
		if (database == null) {
			database = new TopicDatabase(context.getApplicationContext());
		}
	}

	public static boolean isFavorite(int chapter, Context context, int verse) {
		initDatabase(context);
		// True when at least one favourites row matches the chapter and verse.
		return DatabaseUtils.queryNumEntries(database.database, "favoritos", "capitulo = ? AND versiculo = ?",
				new String[] { String.valueOf(chapter), String.valueOf(verse) }) > 0;
	}

	public static boolean hasNote(int chapter, Context context, int verse) {
		Verse v = getNote(chapter, context, verse);
		// A note saved as empty text counts as no note, as does a verse that isn't found.
		return v != null && v.note.length() > 0;
	}

	//el versiculo con su texto y su nota
	public static Verse getNote(int chapter, Context context, int verse) {
		initDatabase(context);
		// The LEFT JOIN still returns the verse when it has no note, and the note column is then
		// NULL.
		Cursor c = database.database.rawQuery("SELECT v.texto, n.nota FROM versiculos v LEFT JOIN notas n"
				+ " ON n.capitulo = v.capitulo AND n.versiculo = v.numero WHERE v.capitulo = ? AND v.numero = ?",
				new String[] { String.valueOf(chapter), String.valueOf(verse) });
		Verse v = null;
		if (c.moveToFirst()) {
			// A NULL note becomes an empty string, so callers can read note without a null check.
			// When no verse row matches, the method returns null.
			v = new Verse(chapter, verse, c.getString(0), c.isNull(1) ? "" : c.getString(1));
		}
		c.close();
		return v;
	}

	//colores de la pantalla; contraste alto si el usuario Pro lo activo
	public static void applyTheme(Context context, View root) {
		// High contrast needs both the Pro app and the stored switch, which defaults to off.
		boolean contraste = isProUser(context) && PreferencesHelper.getPreferences(context).getBoolean(keyContrast, false);
		root.setBackgroundColor(contraste ? Color.BLACK : ColorCompat.getColor(context, R.color.color_fondo));
		colorearTextos(root, contraste ? Color.YELLOW : ColorCompat.getColor(context, R.color.color_texto));
	}

	public static void colorearTextos(View view, int color) {
		// TextView is checked first, so its subclasses, such as EditText and Button, are coloured
		// too. Other views are skipped unless they are groups, which are walked recursively.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				colorearTextos(((ViewGroup) view).getChildAt(i), color);
			}
		}
	}

	public static boolean isAdsEnabled(Context context) {
		// Ads are on unless the preference has been set to false.
		return PreferencesHelper.getPreferences(context).getBoolean(AppConstants.keyAdsEnabled, true);
	}

	//Pro solo si la aplicacion Pro esta instalada
	public static boolean isProUser(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, and
			// that exception is the only way this check returns false.
			context.getPackageManager().getPackageInfo(AppConstants.proAppPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//consentimiento de anuncios
	public static boolean shouldShowPromo(Context context) {
		// Reads keyPaacep, which defaults to true when it has never been set.
		return PreferencesHelper.getPreferences(context).getBoolean(AppConstants.keyPaacep, true);
	}

	public static int getTextSize(Context context) {
		return PreferencesHelper.getPreferences(context).getInt(AppConstants.keyTextSize, AppConstants.defaultTextSize);
	}

	public static boolean canIncreaseFont(Context context) {
		// Steps by 2 and saves only if the new size stays within range. For example, from 20 it
		// tries 22, and it returns false, changing nothing, when 22 is above maxTextSize.
		return cambiarLetra(context, getTextSize(context) + 2);
	}

	public static boolean canDecreaseFont(Context context) {
		return cambiarLetra(context, getTextSize(context) - 2);
	}

	public static boolean cambiarLetra(Context context, int size) {
		// Both limits are inclusive, so minTextSize and maxTextSize can themselves be stored.
		if (size > AppConstants.maxTextSize || size < AppConstants.minTextSize) {
			return false;
		}
		PreferencesHelper.getPreferences(context).edit().putInt(AppConstants.keyTextSize, size).commit();
		return true;
	}

	public static boolean resetPreference(int value, Context context) {
		// Returns false when the size already equals the value, so the caller can skip a redraw.
		if (getTextSize(context) == value) {
			return false;
		}
		PreferencesHelper.getPreferences(context).edit().putInt(AppConstants.keyTextSize, value).commit();
		return true;
	}

	//ultima posicion de una lista: tipo 1 capitulo, 2 juz, 3 tema
	public static void saveListPosition(Context context, int kind, int id, int position) {
		// The key joins the kind and the id, so for example kind 2 and id 5 give keyListPosition
		// followed by "2_5". Each chapter, juz and topic therefore keeps its own position.
		PreferencesHelper.getPreferences(context).edit().putInt(AppConstants.keyListPosition + kind + "_" + id, position).commit();
	}

	public static int getListPosition(Context context, int kind, int id) {
		// Returns 0, the top of the list, when nothing has been saved yet.
		return PreferencesHelper.getPreferences(context).getInt(AppConstants.keyListPosition + kind + "_" + id, 0);
	}

	//todos los ficheros CCCVVV.mp3 del capitulo estan descargados
	public static boolean isRecitationDownloaded(int chapter, Context context) {
		// The verse count comes from the repository, so this loads the chapter's verses on every
		// call.
		int total = model.VerseRepository.getVerses(chapter, context).size();
		for (int v = 1; v <= total; v++) {
			if (!recitationFile(context, chapter, v).exists()) {
				return false;
			}
		}
		// A chapter with no verses counts as not downloaded.
		return total > 0;
	}

	public static File recitationFile(Context context, int chapter, int verse) {
		// Each number is padded to three digits, so chapter 2 verse 7 becomes 002007.mp3 in the
		// app's external files directory. Locale.US keeps the digits ASCII.
		return new File(context.getExternalFilesDir(null), String.format(Locale.US, "%03d%03d.mp3", chapter, verse));
	}

	public static Locale getLocale() {
		return Locale.US;
	}

	// ////// Acciones comunes de los versiculos //////

	//agregar o quitar de favoritos; false si un usuario gratuito ya tiene el maximo
	public static boolean toggleFavorite(Context context, int chapter, int verse, boolean esFavorito) {
		initDatabase(context);
		String[] args = new String[] { String.valueOf(chapter), String.valueOf(verse) };
		// Removing always succeeds and is never limited.
		if (esFavorito) {
			database.database.delete("favoritos", "capitulo = ? AND versiculo = ?", args);
			return true;
		}
		// Free users can't add once the table holds verseLimit rows, and the false result lets
		// callers show their limit message.
		if (!isProUser(context) && DatabaseUtils.queryNumEntries(database.database, "favoritos") >= AppConstants.verseLimit) {
			return false;
		}
		ContentValues valores = new ContentValues();
		valores.put("capitulo", chapter);
		valores.put("versiculo", verse);
		// With CONFLICT_IGNORE, an insert that breaks a constraint leaves the existing row and
		// throws nothing.
		database.database.insertWithOnConflict("favoritos", null, valores,
				android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
		return true;
	}

	public static String verseText(Context context, int chapter, int verse) {
		// For example, verse 255 of chapter 2 gives its text followed by " (2:255)".
		return getNote(chapter, context, verse).text + " (" + chapter + ":" + verse + ")";
	}

	public static void copyVerse(Context context, int chapter, int verse) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.nombreAplicacion),
				verseText(context, chapter, verse)));
	}

	public static void shareVerse(Activity activity, int chapter, int verse) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, verseText(activity, chapter, verse));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.compartir)));
	}

	//dialogo para agregar o editar la nota de un versiculo
	public static void editNote(final Activity activity, final int chapter, final int verse) {
		final EditText texto = new EditText(activity);
		// This getNote call also initializes database, which the save handler below then uses
		// directly.
		texto.setText(getNote(chapter, activity, verse).note);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.editarnota));
		builder.setView(texto);
		builder.setPositiveButton(activity.getString(R.string.guardar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ContentValues valores = new ContentValues();
				valores.put("capitulo", chapter);
				valores.put("versiculo", verse);
				valores.put("nota", texto.getText().toString());
				// CONFLICT_REPLACE overwrites a row that conflicts with the new one. Saving empty
				// text stores "", which hasNote treats as no note.
				database.database.insertWithOnConflict("notas", null, valores,
						android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
			}
		});
		builder.setNegativeButton(activity.getString(R.string.cancelar), new listeners.CancelClickListener(30));
		builder.create().show();
	}

	//pagina de la tienda de la aplicacion Pro
	public static void openProStore(Activity activity) {
		// The market: scheme opens the Pro app's page in the installed store app.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + AppConstants.proAppPackageName)));
	}
}
