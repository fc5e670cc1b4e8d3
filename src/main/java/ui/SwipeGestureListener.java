/*
 * Turns horizontal flings on the chapter list into chapter changes, using three thresholds fixed
 * at construction. Flings that drift too far vertically are ignored. Long, fast ones change
 * chapter. Any other fling may show a one-time sensitivity hint.
 */
package ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalbevex.android.quranmelayu.VersiculosCapituloActivity;

import app.prayer.AppConstants;
import preferences.PreferencesHelper;

/**
 * Deslizar en la lista del capitulo: a la izquierda el capitulo siguiente, a la derecha el
 * anterior. Si el gesto es demasiado corto y nunca se guardo una sensibilidad, se avisa una vez.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	public final VersiculosCapituloActivity activity;
	public final float minDistance;
	public final float minVelocity;
	public final float maxOffPath;

	public SwipeGestureListener(VersiculosCapituloActivity activity, float minDistance, float minVelocity,
			float maxOffPath) {
		this.activity = activity;
		this.minDistance = minDistance;
		this.minVelocity = minVelocity;
		this.maxOffPath = maxOffPath;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the down event was not seen. Vertical drift beyond maxOffPath means
		// the gesture is not a horizontal swipe.
		if (e1 == null || Math.abs(e1.getY() - e2.getY()) > maxOffPath) {
			return false;
		}
		float distancia = e2.getX() - e1.getX();
		// Distance and speed must both exceed their limits. For example, with minDistance 120, a
		// 150-pixel move left (distancia -150) at enough speed opens the next chapter.
		if (Math.abs(distancia) > minDistance && Math.abs(velocityX) > minVelocity) {
			if (distancia < 0) {
				activity.funcionCapSiguiente(null);
			} else {
				activity.funcionCapAnterior(null);
			}
			return true;
		}
		if (!PreferencesHelper.getPreferences(activity).contains(AppConstants.keySensitivity)
				&& !PreferencesHelper.getPreferences(activity).getBoolean(AppConstants.keySensitivityNotified, false)) {
			// The flag is committed before the dialog appears, so the hint is never repeated even
			// if the dialog is dismissed at once.
			PreferencesHelper.getPreferences(activity).edit().putBoolean(AppConstants.keySensitivityNotified, true).commit();
			VersiculosCapituloActivity.buildSwipeDialog(activity).show();
		}
		return false;
	}
}
