/*
 * Runs the options a user picks for one verse on the topic screen. Index 0 adds or removes a
 * favourite, using the screen's isFav[0] for the current state, 1 copies, 2 shares, and any other
 * index cancels.
 */
package listeners;

import android.content.DialogInterface;

import com.dalbevex.android.quranmelayu.R;
import com.dalbevex.android.quranmelayu.VersiculosTemaActivity;

import common.AppUtils;
import model.Verse;

/** Opciones de un versiculo de la pantalla de tema: favorito, copiar, compartir, cancelar. */
public class ItemClickListener implements DialogInterface.OnClickListener {

	public final VersiculosTemaActivity activity;
	public final Verse verse;

	public ItemClickListener(VersiculosTemaActivity activity, Verse verse) {
		this.activity = activity;
		this.verse = verse;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// isFav[0] must hold the current state of this verse, since it decides between
			// removing and adding.
			if (!AppUtils.toggleFavorite(activity, verse.chapterNumber, verse.verseNumber, activity.isFav[0])) {
				// A false result means a free user is at the favourites limit.
				activity.showMessage(activity.getString(R.string.limitacionfav));
			}
			break;
		case 1:
			AppUtils.copyVerse(activity, verse.chapterNumber, verse.verseNumber);
			activity.showMessage(activity.getString(R.string.copiado));
			break;
		case 2:
			AppUtils.shareVerse(activity, verse.chapterNumber, verse.verseNumber);
			break;
		default:
			dialog.cancel();
		}
	}
}
