// Stand-in for the notification channel helpers: d makes the channel, j turns its light on.
package com.google.android.gms.internal.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class l_2 {

    public static NotificationChannel d(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void j(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
