/*
 * Collects a notification's parts in public fields and setters, then build() copies them into a
 * platform Notification.Builder. Icon, sound, defaults and flags are read back from the inner
 * notification field, so callers set those there before calling build.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

/** Datos de una notificacion que se rellenan campo a campo; build() crea la Notification. */
public class NotificationBuilder {

	public static final int longitudMaxima = 5120;

	public final Context context;
	public final String channelId;
	//icono, luces, sonido y banderas se escriben directamente aqui
	public final Notification notification = new Notification();
	public CharSequence contentTitle;
	public CharSequence contentText;
	public int priority;
	public String category;
	public int number;
	public PendingIntent contentIntent;
	public Bitmap largeIcon;

	public NotificationBuilder(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
	}

	public static CharSequence limitLength(CharSequence text) {
		// Text over 5120 characters is cut to its first 5120, so 6000 characters become 5120. Null
		// and shorter text pass through unchanged.
		return text != null && text.length() > longitudMaxima ? text.subSequence(0, longitudMaxima) : text;
	}

	public void setLargeIcon(Bitmap icon) {
		largeIcon = icon;
	}

	public void setDefaultSound() {
		notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
	}

	public Notification build() {
		// From API 26 notifications belong to a channel, so the builder takes channelId; older
		// versions use the plain constructor.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId)
				: new Notification.Builder(context);
		builder.setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText)
				.setPriority(priority).setCategory(category).setNumber(number).setContentIntent(contentIntent)
				.setLargeIcon(largeIcon).setSound(notification.sound).setDefaults(notification.defaults);
		Notification resultado = builder.build();
		// OR-ing keeps every flag the builder set and adds those written on the inner
		// notification.
		resultado.flags |= notification.flags;
		return resultado;
	}
}
