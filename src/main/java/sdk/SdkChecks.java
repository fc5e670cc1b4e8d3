/*
 * Reports whether the device runs Android 13 (API 33) or later.
 */
package sdk;

import android.os.Build;

public abstract class SdkChecks {

	public static boolean isAtLeastTiramisu() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
	}
}
