/*
 * Handles the buttons of the juz and topic dialogs. Any code other than 3 opens the Pro store
 * whichever button is pressed. Code 3 handles the juz verse options, acting on the verse stored in
 * the screen's pendingChapterIds, pendingVerseIds and isFav before the dialog opened.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalbevex.android.quranmelayu.R;
import com.dalbevex.android.quranmelayu.VersiculosJuzActivity;

import common.AppUtils;

/** Botones de los dialogos de juz y tema: 0/1/2 tienda, 3 opciones del versiculo del juz. */
public class ActionClickListener implements DialogInterface.OnClickListener {

	public final Activity activity;
	public final int code;

	public ActionClickListener(Activity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With these codes every button, whatever its index, opens the store.
		if (code != 3) {
			AppUtils.openProStore(activity);
			return;
		}
		// Code 3 is only valid on the juz screen, since the activity is cast to it.
		VersiculosJuzActivity juz = (VersiculosJuzActivity) activity;
		// Only index 0 is read, so the juz screen must store the tapped verse there before it
		// shows this dialog.
		int capitulo = juz.pendingChapterIds[0];
		int versiculo = juz.pendingVerseIds[0];
		switch (which) {
		case 0:
			// A false result means a free user is at the favourites limit.
			if (!AppUtils.toggleFavorite(juz, capitulo, versiculo, juz.isFav[0])) {
				VersiculosJuzActivity.createLimitationDialog(juz, true).show();
			}
			break;
		case 1:
			AppUtils.copyVerse(juz, capitulo, versiculo);
			juz.showMessage(juz.getString(R.string.copiado));
			break;
		case 2:
			AppUtils.shareVerse(juz, capitulo, versiculo);
			break;
		case 3:
			AppUtils.editNote(juz, capitulo, versiculo);
			break;
		default:
			dialog.cancel();
		}
	}
}
