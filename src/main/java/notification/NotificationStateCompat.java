/*
 * Wraps the system NotificationManager, fetched once in the constructor. notify always posts under
 * the fixed id 999, so each new notification replaces the one shown before instead of stacking.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Estado de las notificaciones de la aplicacion y publicacion de la notificacion de oracion. */
public class NotificationStateCompat {

	public static final int idNotificacion = 999;

	public final NotificationManager notificationManager;

	public NotificationStateCompat(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public boolean areNotificationsEnabled() {
		return notificationManager.areNotificationsEnabled();
	}

	public void notify(Notification notification) {
		notificationManager.notify(idNotificacion, notification);
	}
}
