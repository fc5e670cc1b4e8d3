/*
 * Holds everything a toast needs so it can be handed to another thread's queue. run shows message
 * for a long time when isLong is true, and for a short time otherwise.
 */
package tasks;

import android.app.Activity;
import android.widget.Toast;

/** Muestra un mensaje (se ejecuta en el hilo de la interfaz). */
public class ToastRunnable implements Runnable {

	public final Activity activity;
	public final String message;
	public final int code;
	public final boolean isLong;

	public ToastRunnable(Activity activity, String message, int code, boolean isLong) {
		this.activity = activity;
		this.message = message;
		this.code = code;
		this.isLong = isLong;
	}

	@Override
	public void run() {
		Toast.makeText(activity, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
