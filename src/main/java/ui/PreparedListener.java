/*
 * Starts the player as soon as it reports that it is prepared, so no separate start call is
 * needed.
 */
package ui;

import android.media.MediaPlayer;

/** Empieza la reproduccion cuando el reproductor esta preparado. */
public class PreparedListener implements MediaPlayer.OnPreparedListener {

	public final int code;

	public PreparedListener(int code) {
		this.code = code;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
