// Stand-in for the foreground helpers: t leaves the foreground keeping the notification, A removes it.
package com.google.android.gms.internal.common;

import android.app.Service;

public final class a_2 {

    public static void t(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_DETACH);
    }

    public static void A(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
