/*
 * Reads chapters, verses and topics from the shared database through static methods. Each query
 * first calls init, which has AppUtils set up its database and then copies it into the static
 * field, so no setup is needed before any call. All verse queries extend one base select.
 * leerVersiculos and leerCapitulos run the SQL, turn each cursor row into a model object and close
 * the cursor before returning.
 */
package model;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import common.AppUtils;
import storage.TopicDatabase;

/** Consultas de capitulos, versiculos y temas. */
public abstract class VerseRepository {

	public static TopicDatabase database;

	/**
	 * The LEFT JOIN keeps verses that have no note; their note column comes back null. The column
	 * order (chapter, number, text, note) is what leerVersiculos reads by index.
	 */
	public static final String consultaVersiculos = "SELECT v.capitulo, v.numero, v.texto, n.nota FROM versiculos v"
			+ " LEFT JOIN notas n ON n.capitulo = v.capitulo AND n.versiculo = v.numero";

	public static void init(Context context) {
		AppUtils.initDatabase(context);
		database = AppUtils.database;
	}

	//versiculos de un capitulo
	public static ArrayList<Verse> getVerses(int chapter, Context context) {
		return leerVersiculos(context, consultaVersiculos + " WHERE v.capitulo = ? ORDER BY v.numero", chapter);
	}

	//versiculos de un juz en el orden de lectura
	public static ArrayList<Verse> getJuzVerses(int juz, Context context) {
		return leerVersiculos(context, consultaVersiculos + " WHERE v.juz = ? ORDER BY v.capitulo, v.numero", juz);
	}

	//versiculos de un tema
	public static ArrayList<Verse> getTopicVerses(Context context, String topicName) {
		// The extra joins keep only verses linked to the topic whose name matches exactly. A name
		// with no topic gives an empty list.
		return leerVersiculos(context, consultaVersiculos
				+ " JOIN temas_versiculos tv ON tv.capitulo = v.capitulo AND tv.versiculo = v.numero"
				+ " JOIN temas t ON t.id = tv.tema WHERE t.nombre = ? ORDER BY v.capitulo, v.numero", topicName);
	}

	//numero y nombres del capitulo dado en texto; null si no existe
	public static TopicGroup getTopicGroup(Context context, String chapter) {
		// The chapter arrives as text and is bound to the ? marker. A number with no row gives an
		// empty list and so null.
		ArrayList<TopicGroup> capitulos = leerCapitulos(context, " WHERE numero = ?", chapter);
		return capitulos.isEmpty() ? null : capitulos.get(0);
	}

	//los capitulos en orden
	public static ArrayList<TopicGroup> getChapters(Context context) {
		// An empty condition adds no WHERE clause, so every chapter comes back, ordered by number.
		return leerCapitulos(context, "");
	}

	//nombre e identificador de cada tema
	public static LinkedHashMap<String, Integer> getTopics(Context context) {
		init(context);
		LinkedHashMap<String, Integer> temas = new LinkedHashMap<String, Integer>();
		// Rows arrive ordered by id, and the LinkedHashMap keeps that insertion order. A repeated
		// name would keep its first position but take the later id.
		Cursor c = database.database.rawQuery("SELECT nombre, id FROM temas ORDER BY id", null);
		while (c.moveToNext()) {
			temas.put(c.getString(0), c.getInt(1));
		}
		c.close();
		return temas;
	}

	/**
	 * condicion is glued straight after the table name and before ORDER BY, so it must be empty or
	 * begin with a space. args bind to its ? markers in order.
	 */
	public static ArrayList<TopicGroup> leerCapitulos(Context context, String condicion, String... args) {
		init(context);
		ArrayList<TopicGroup> lista = new ArrayList<TopicGroup>();
		Cursor c = database.database.rawQuery("SELECT numero, nombre, nombre_arabe FROM capitulos" + condicion
				+ " ORDER BY numero", args);
		while (c.moveToNext()) {
			lista.add(new TopicGroup(c.getInt(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return lista;
	}

	public static ArrayList<Verse> leerVersiculos(Context context, String sql, Object arg) {
		init(context);
		ArrayList<Verse> lista = new ArrayList<Verse>();
		// The single argument is bound as text, so a chapter of 2 becomes "2". The SQL must hold
		// exactly one ? marker.
		Cursor c = database.database.rawQuery(sql, new String[] { String.valueOf(arg) });
		while (c.moveToNext()) {
			lista.add(new Verse(c.getInt(0), c.getInt(1), c.getString(2), c.isNull(3) ? "" : c.getString(3)));
		}
		c.close();
		return lista;
	}
}
