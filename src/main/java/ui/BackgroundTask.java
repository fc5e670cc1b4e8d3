/*
 * Downloads a chapter's recitation one verse file at a time, while a progress dialog on the
 * activity counts the finished files. The constructor reads the verse count and the base URL.
 * onPreExecute builds the dialog and doInBackground fetches the files. onPostExecute or
 * onCancelled then closes the dialog and refreshes the activity's verse counter. Cancelling the
 * dialog cancels the task.
 */
package ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dalbevex.android.quranmelayu.R;
import com.dalbevex.android.quranmelayu.VersiculosCapituloActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.AppUtils;
import model.VerseRepository;
import preferences.PreferencesHelper;

/**
 * Descarga la recitacion del capitulo: cada fichero CCCVVV.mp3 desde el servidor de recitaciones
 * (preferencia URL_RECITACION, por defecto R.string.urlrecitacion) a getExternalFilesDir(null).
 */
public class BackgroundTask extends AsyncTask<Void, Integer, Boolean> {

	public static final String keyUrl = "URL_RECITACION";

	public final VersiculosCapituloActivity activity;
	public final int capitulo;
	public final int total;
	public final String urlBase;

	public BackgroundTask(VersiculosCapituloActivity activity) {
		this.activity = activity;
		capitulo = activity.capitulo;
		// The count is read on the constructing thread, before the task starts. It sets both the
		// loop bound and the dialog's maximum.
		total = VerseRepository.getVerses(capitulo, activity).size();
		// Each file name is appended directly after this base, with no separator added.
		urlBase = PreferencesHelper.getPreferences(activity).getString(keyUrl, activity.getString(R.string.urlrecitacion));
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getString(R.string.descargando));
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setMax(total);
		activity.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) may interrupt the worker thread; the loop also checks isCancelled
				// before each file.
				cancel(true);
			}
		});
		activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		for (int v = 1; v <= total && !isCancelled(); v++) {
			File destino = AppUtils.recitationFile(activity, capitulo, v);
			// Data goes to a .part file first and takes the final name only after the whole stream
			// is written. A broken transfer therefore never sits under the final name.
			File parcial = new File(destino.getPath() + ".part");
			try {
				HttpURLConnection conexion = (HttpURLConnection) new URL(urlBase + destino.getName()).openConnection();
				try (InputStream in = conexion.getInputStream(); OutputStream out = new FileOutputStream(parcial)) {
					byte[] buffer = new byte[8192];
					int leidos;
					while ((leidos = in.read(buffer)) > 0) {
						out.write(buffer, 0, leidos);
					}
				} finally {
					conexion.disconnect();
				}
				parcial.renameTo(destino);
			} catch (Exception e) {
				parcial.delete();
				// The first failure stops the whole download, and files already saved stay in
				// place. Returning false makes onPostExecute show the error toast.
				return false;
			}
			// Files go in order, so the verse just finished also equals the number of files done.
			publishProgress(v);
		}
		// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so this false
		// value does not produce the error toast.
		return !isCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		activity.progressDialog.dismiss();
		if (!ok) {
			activity.showToast(activity.getString(R.string.errordescarga));
		}
		activity.updateVerseCounter();
	}

	@Override
	protected void onCancelled(Boolean ok) {
		// Runs in place of onPostExecute when the task was cancelled, so only the dialog and the
		// counter are handled.
		activity.progressDialog.dismiss();
		activity.updateVerseCounter();
	}
}
