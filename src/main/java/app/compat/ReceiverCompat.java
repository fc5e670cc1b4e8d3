/*
 * Registers a broadcast receiver with export flags across Android releases, and starts a
 * foreground service by forwarding to the context. On Android 13 and later the flags go straight
 * to the platform. Below that, a not-exported request with no permission becomes a
 * permission-guarded registration: the app's own dynamic permission and its app op are checked
 * first, and a RuntimeException is thrown if either fails. Other requests drop the flags below
 * Android 8 and otherwise keep only the instant-app visibility bit.
 */
package app.compat;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import core.AppOpsApi29Compat;
import core.OpsCompat;
import util.PackageNameUtils;

public abstract class ReceiverCompat {

  public static ComponentName startForegroundCompat(Context context, Intent intent) {
    return context.startForegroundService(intent);
  }

  public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
    // Desde Android 13 el sistema recibe las banderas de exportacion tal cual.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return context.registerReceiver(receiver, filter, permission, handler, flags);
    }
    if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && permission == null) {
      // Before Android 13, non-exported receivers are protected by the app's own dynamic permission.
      String receiverPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
      int pid = Process.myPid();
      int uid = Process.myUid();
      String packageName = context.getPackageName();
      int permissionResult = context.checkPermission(receiverPermission, pid, uid);
      // Outcome codes: -1 means the permission is denied or the uid has no package, -2 means the
      // app op is not allowed, and 0 means granted.
      int result = -1;
      check: {
        if (permissionResult != PackageManager.PERMISSION_DENIED) {
          String op = OpsCompat.permissionToOp(receiverPermission);
          if (op != null) {
            if (packageName == null) {
              String[] packages = context.getPackageManager().getPackagesForUid(uid);
              if (packages == null || packages.length <= 0) {
                // Leaves the labelled block with result still -1.
                break check;
              }
              packageName = packages[0];
            }
            int currentUid = Process.myUid();
            String currentPackage = context.getPackageName();
            int mode;
            if (currentUid == uid && PackageNameUtils.areEqual(currentPackage, packageName)) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppOpsManager manager = AppOpsApi29Compat.getAppOpsManager(context);
                // The op must be allowed both for the binder calling uid and for this uid under
                // the context's op package name.
                mode = AppOpsApi29Compat.checkOpNoThrow(manager, op, Binder.getCallingUid(), packageName);
                if (mode == AppOpsManager.MODE_ALLOWED) {
                  mode = AppOpsApi29Compat.checkOpNoThrow(manager, op, uid, AppOpsApi29Compat.getOpPackageName(context));
                }
              } else {
                mode = OpsCompat.noteProxyOpNoThrow(OpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
              }
            } else {
              mode = OpsCompat.noteProxyOpNoThrow(OpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
            }
            if (mode != AppOpsManager.MODE_ALLOWED) {
              result = -2;
            } else {
              result = 0;
            }
          } else {
            // A permission with no matching app op counts as granted once the permission check has
            // passed.
            result = 0;
          }
        }
      }

      // Both -1 and -2 end here, so a missing manifest entry fails fast instead of the receiver
      // being registered.
      if (result != 0) {
        throw new RuntimeException("Permission " + receiverPermission + " is required by your application to receive broadcasts, please add it to your manifest");
      }
      return context.registerReceiver(receiver, filter, receiverPermission, handler);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Antes de Android 8 no existe registerReceiver con banderas.
      return context.registerReceiver(receiver, filter, permission, handler);
    } else {
      // Only the instant-app visibility bit survives the mask; for example, RECEIVER_NOT_EXPORTED
      // with a non-null permission becomes 0 here.
      return context.registerReceiver(receiver, filter, permission, handler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }
  }
}
