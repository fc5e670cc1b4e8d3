/*
 * Passes a colour resource lookup through to Context.getColor.
 */
package compat;

import android.content.Context;

public abstract class ColorCompat {

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
