/*
 * Forwards each touch to the activity's gestureDetector, which must already exist before the first
 * touch arrives. Returning false leaves the event unconsumed, so the list's own tap handling still
 * runs as well.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.dalbevex.android.quranmelayu.VersiculosCapituloActivity;

/** Pasa los toques de la lista al detector de gestos de la pantalla; la lista sigue desplazandose. */
public class ListTouchListener implements View.OnTouchListener {

	public final VersiculosCapituloActivity activity;
	public final int code;

	public ListTouchListener(VersiculosCapituloActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return false;
	}
}
