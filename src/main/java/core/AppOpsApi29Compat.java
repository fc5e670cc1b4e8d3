/*
 * Wraps the AppOpsManager calls used from API 29 on. These cover getting the manager, checking an
 * op without throwing, and reading the package name that app ops are recorded against.
 */
package core;

import android.app.AppOpsManager;
import android.content.Context;

/** Operaciones de AppOpsManager desde la API 29. */
public abstract class AppOpsApi29Compat {

	public static AppOpsManager getAppOpsManager(Context context) {
		return context.getSystemService(AppOpsManager.class);
	}

	public static int checkOpNoThrow(AppOpsManager manager, String op, int uid, String packageName) {
		// The NoThrow form reports a mismatch between uid and package as a mode result instead of
		// throwing.
		return manager.checkOpNoThrow(op, uid, packageName);
	}

	public static String getOpPackageName(Context context) {
		return context.getOpPackageName();
	}
}
