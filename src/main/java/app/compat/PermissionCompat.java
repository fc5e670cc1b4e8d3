/*
 * Checks a permission for the current process. On older releases there is no runtime notification
 * permission to query, so POST_NOTIFICATIONS is answered as granted or denied from whether the
 * app's notifications are enabled.
 */
package app.compat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import notification.NotificationStateCompat;
import sdk.SdkChecks;

public abstract class PermissionCompat {

  public static final Object lock = null;

  public static int checkPermissionCompat(Context context, String permission) {
    // Before the runtime notification permission existed, report whether notifications are enabled.
    if (!SdkChecks.isAtLeastTiramisu() && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
      if (new NotificationStateCompat(context).areNotificationsEnabled()) {
        return PackageManager.PERMISSION_GRANTED;
      }
      return PackageManager.PERMISSION_DENIED;
    } else {
      // Every other permission, and POST_NOTIFICATIONS on newer releases, is checked with this
      // process's own pid and uid.
      return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
  }
}
