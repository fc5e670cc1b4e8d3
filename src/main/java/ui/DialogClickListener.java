/*
 * One listener class serves several dialogs on the chapter screen. The code given at construction
 * picks the action, and which matters only for the verse options dialog. Those options read the
 * chapter and verse that the activity put in its one-element pending arrays before showing the
 * dialog.
 */
package ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalbevex.android.quranmelayu.AjustesActivity;
import com.dalbevex.android.quranmelayu.R;
import com.dalbevex.android.quranmelayu.VersiculosCapituloActivity;

import common.AppUtils;
import model.VerseRepository;

/**
 * Botones de los dialogos de la pantalla de capitulo: 0 borrar la recitacion, 1/4/5 tienda, 2
 * descargar, 3 ajustes, 6 opciones del versiculo.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {

	public final VersiculosCapituloActivity activity;
	public final int code;

	public DialogClickListener(VersiculosCapituloActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (code) {
		case 0:
			//borrar los ficheros de la recitacion del capitulo
			int total = VerseRepository.getVerses(activity.capitulo, activity).size();
			// The verse count yields every file name to remove. Deleting a file that is already
			// gone returns false and changes nothing, so repeating the deletion is harmless.
			for (int v = 1; v <= total; v++) {
				AppUtils.recitationFile(activity, activity.capitulo, v).delete();
			}
			activity.updateVerseCounter();
			break;
		case 1:
		case 4:
		case 5:
			AppUtils.openProStore(activity);
			break;
		case 2:
			// The task is kept on the activity. execute must be called on the interface thread, as
			// AsyncTask requires.
			activity.asyncTask = new BackgroundTask(activity);
			activity.asyncTask.execute();
			break;
		case 3:
			activity.startActivity(new Intent(activity, AjustesActivity.class));
			break;
		case 6:
			opcionVersiculo(dialog, which);
			break;
		}
	}

	//opciones del versiculo en el orden del dialogo
	public final void opcionVersiculo(DialogInterface dialog, int which) {
		// which is the tapped item's index, so these cases must follow the order of the dialog's
		// items. Any other index cancels the dialog.
		int capitulo = activity.pendingChapterIds[0];
		int versiculo = activity.pendingVerseIds[0];
		switch (which) {
		case 0:
			// When toggleFavorite returns false, the limit dialog opens instead.
			if (!AppUtils.toggleFavorite(activity, capitulo, versiculo, activity.favoriteFlag[0])) {
				VersiculosCapituloActivity.buildLimitDialog(activity, true).show();
			}
			break;
		case 1:
			// The download check uses activity.capitulo, while the verse comes from the pending
			// pair. currentVerse is set before playVerse is called.
			if (AppUtils.isRecitationDownloaded(activity.capitulo, activity)) {
				activity.currentVerse[0] = versiculo;
				activity.playVerse(versiculo);
			} else {
				activity.buildConfirmDownloadDialog().show();
			}
			break;
		case 2:
			AppUtils.copyVerse(activity, capitulo, versiculo);
			activity.showToast(activity.getString(R.string.copiado));
			break;
		case 3:
			AppUtils.shareVerse(activity, capitulo, versiculo);
			break;
		case 4:
			AppUtils.editNote(activity, capitulo, versiculo);
			break;
		default:
			dialog.cancel();
		}
	}
}
