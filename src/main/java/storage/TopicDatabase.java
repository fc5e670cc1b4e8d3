/*
 * Opens the app's SQLite database during construction. The first time, onCreate reads the raw SQL
 * resource and runs it line by line to create and fill every table. The version stays 1 and
 * onUpgrade does nothing, so changes to the resource reach only databases created from scratch.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalbevex.android.quranmelayu.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base de datos de capitulos, versiculos, temas, favoritos, notas y ciudades. La primera vez se
 * crea con el esquema y los datos de res/raw/coran.sql.
 */
public class TopicDatabase extends SQLiteOpenHelper {

	public static final String nombreBaseDatos = "coran.db";

	//conexion abierta con la base de datos
	public SQLiteDatabase database;

	//columnas de la tabla 'temas', el identificador primero
	public String[] columns = new String[] { "id", "nombre" };

	public final Context context;

	public TopicDatabase(Context context) {
		super(context, nombreBaseDatos, null, 1);
		this.context = context;
		// Opening here runs onCreate on first use, so the constructor can block while the whole
		// script executes.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//ejecutar cada sentencia del fichero SQL (una por linea)
		for (String linea : leerSql().split("\n")) {
			// Each statement must fit on one line. Blank lines and lines starting with -- are
			// skipped, but a comment with leading spaces would still reach execSQL.
			if (linea.trim().length() > 0 && !linea.startsWith("--")) {
				db.execSQL(linea);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final String leerSql() {
		try (InputStream in = context.getResources().openRawResource(R.raw.coran)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int leidos;
			// read returns -1 at end of stream, which ends the loop, as does a read of 0.
			while ((leidos = in.read(buffer)) > 0) {
				out.write(buffer, 0, leidos);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
