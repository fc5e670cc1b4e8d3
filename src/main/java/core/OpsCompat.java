/*
 * Wraps the AppOpsManager calls that ReceiverCompat needs: mapping a permission to its app op,
 * noting a proxy op without throwing, and getting a system service by class.
 */
package core;

import android.app.AppOpsManager;
import android.content.Context;

/** Operaciones de AppOpsManager que usa ReceiverCompat. */
public abstract class OpsCompat {

	public static String permissionToOp(String permission) {
		return AppOpsManager.permissionToOp(permission);
	}

	public static int noteProxyOpNoThrow(AppOpsManager manager, String op, String packageName) {
		return manager.noteProxyOpNoThrow(op, packageName);
	}

	public static <T> T getSystemService(Context context, Class<T> serviceClass) {
		return context.getSystemService(serviceClass);
	}
}
