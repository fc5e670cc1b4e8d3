/*
 * Handles a fired prayer alarm. It reads the prayer key, city text and city id from the start
 * intent, and it posts a prayer notification when that prayer is enabled in preferences and the id
 * matches the saved city. It then schedules the next alarm. setupNotificationChannel fills the
 * notificationManager and notificationChannel fields; onCreate calls it, and onStartCommand calls
 * it again if the manager is still null. On Android O and later each start calls startForeground
 * once, either with the prayer notification or with a low-priority placeholder that is removed at
 * once. Each start ends by handing the single next alarm to PrayerUtils.scheduleAlarms, so each
 * firing arms the following one.
 */
package com.dalbevex.android.quranmelayu.utilidades;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.bytedance.adsdk.gfp.pf.a_2;
import com.dalbevex.android.quranmelayu.CoranActivity;
import com.dalbevex.android.quranmelayu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import alarm.PrayerAlarm;

import notification.NotificationBuilder;

import app.prayer.AppConstants;
import prayer.PrayerUtils;

import preferences.PreferencesHelper;

public class MyAlarmService extends Service {

    /**
     * Set by setupNotificationChannel and null until that runs, which is why onStartCommand checks
     * it before cancelAll.
     */
    public NotificationManager notificationManager;
    public NotificationChannel notificationChannel;

    /**
     * Returning null means the service can only be started, not bound; all work happens in
     * onStartCommand.
     */
    @Override
    public final IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * onCreate passes the service itself as the parameter. The channel is registered only on
     * Android O (API 26) and later, where notifications need a channel; on older versions only the
     * manager field is set. Registering an existing channel id updates its name and description
     * instead of adding a second channel.
     */
    public final void setupNotificationChannel(MyAlarmService myAlarmService) {
        notificationManager = (NotificationManager) myAlarmService.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            a_2.o();
            // IMPORTANCE_HIGH lets the prayer alert make sound and show as heads-up; every
            // NotificationBuilder below uses this same channel id.
            notificationChannel = new NotificationChannel(AppConstants.defaultChannel, myAlarmService.getString(R.string.canalnotisnombre),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(myAlarmService.getString(R.string.canalnotisdescri));
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        setupNotificationChannel(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Set when the prayer key or city text is missing or when reading them throws, for example
        // when getExtras() returns null; in that case no prayer notification is posted and the
        // service only reschedules.
        boolean isForceDummy = false;
        try {

            String prayerName = intent.getExtras().getString(AppConstants.keyPrayerName);
            String ciudad = intent.getExtras().getString(AppConstants.keyCity);
            intent.getExtras().getInt(AppConstants.keyAlarmCityId);
            if (prayerName == null || ciudad == null) {
                isForceDummy = true;
            }
        } catch (Exception e) {
            isForceDummy = true;
        }


        // cancelAll below needs a non-null manager, so this covers a start that arrives before the
        // fields are set.
        if (notificationManager == null) {
            setupNotificationChannel(this);
        }

        // Clears the app's posted notifications, including the previous prayer alert; any failure
        // is ignored so rescheduling still happens.
        try {
            notificationManager.cancelAll();
        } catch (Exception e) {
        }

        boolean isForeground = false;
        if (!isForceDummy) {
            Intent i = new Intent(getApplicationContext(), CoranActivity.class);
            // Only alarms for the currently saved city notify; an alarm for another city id stays
            // silent but still reschedules. A missing id reads as 0 from getInt.
            boolean isSavedCity = PrayerUtils.getSavedCityId(getApplicationContext()) == intent.getExtras().getInt(AppConstants.keyAlarmCityId);

            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP with the
            // launcher action and category brings back an existing CoranActivity and drops
            // activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.putExtras(intent.getExtras());

            boolean shouldNotify = false;
            String name = "";
            String prayerName = intent.getExtras().getString(AppConstants.keyPrayerName);

            String ciudad = intent.getExtras().getString(AppConstants.keyCity);
            // The six checks are independent ifs, so a key matching none leaves name empty and
            // shouldNotify false, and an unknown key never notifies. Without a stored preference
            // Sunrise defaults to off and the other five to on; for the Asr key, name becomes the
            // asr string and shouldNotify becomes true.
            if (prayerName.compareTo(AppConstants.keyFajrPrayer) == 0) {
                name = getApplicationContext().getString(R.string.fajr);
                shouldNotify = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyFajrPrayer, true);
            }
            if (prayerName.compareTo(AppConstants.keySunrisePrayer) == 0) {
                name = getApplicationContext().getString(R.string.sunrise);
                shouldNotify = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keySunrisePrayer, false);
            }
            if (prayerName.compareTo(AppConstants.keyDhuhrPrayer) == 0) {
                name = getApplicationContext().getString(R.string.dhuhr);
                shouldNotify = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyDhuhrPrayer, true);
            }
            if (prayerName.compareTo(AppConstants.keyAsrPrayer) == 0) {
                name = getApplicationContext().getString(R.string.asr);
                shouldNotify = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyAsrPrayer, true);
            }
            if (prayerName.compareTo(AppConstants.keyMaghribPrayer) == 0) {
                name = getApplicationContext().getString(R.string.maghrib);
                shouldNotify = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyMaghribPrayer, true);
            }
            if (prayerName.compareTo(AppConstants.keyIshaPrayer) == 0) {
                name = getApplicationContext().getString(R.string.isha);
                shouldNotify = PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyIshaPrayer, true);
            }
            NotificationBuilder b = new NotificationBuilder(this, AppConstants.defaultChannel);

            b.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.biblia));
            CharSequence s = getText(R.string.nombreAplicacion);
            b.notification.icon = R.drawable.notiquran;
            b.contentTitle = NotificationBuilder.limitLength(s);
            b.setDefaultSound();
            b.priority = Notification.PRIORITY_HIGH;
            b.category = Notification.CATEGORY_EVENT;

            // For example, prayer name "Asr" and city "Paris" give "Asr - Paris".
            String contentText = name + " - " + ciudad;
            b.contentText = NotificationBuilder.limitLength(contentText);


            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                // overriding the number of pending notifications
                b.number = 1;
            }

            // Blink the notification LED when enabled
            if (PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyNotificationLed, true)) {
                b.notification.defaults = Notification.DEFAULT_LIGHTS;
                b.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }


            // Request code 999 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the newest prayer's; Android 12 and later require a mutability flag such
            // as FLAG_IMMUTABLE.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 999, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            b.contentIntent = contentIntent;

            // All three must hold: the global alarmsDisabled flag is off, the user enabled this
            // prayer, and the alarm belongs to the saved city.
            if (!PrayerUtils.alarmsDisabled && shouldNotify && isSavedCity) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    notificationManager.notify(999, b.build());
                } else {

                    // From O the prayer notification itself serves as the foreground notification.
                    // STOP_FOREGROUND_DETACH keeps it on screen after the service leaves the
                    // foreground.
                    this.startForeground(999, b.build());
                    stopForeground(STOP_FOREGROUND_DETACH);
                    isForeground = true;
                }
            }
        }

        // A service started as a foreground service must call startForeground soon or the system
        // stops it. When no prayer notification was shown, a low-priority placeholder fills that
        // role, and STOP_FOREGROUND_REMOVE takes it down at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!isForeground) {

                NotificationBuilder b = new NotificationBuilder(this, AppConstants.defaultChannel);

                b.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.biblia));
                CharSequence s = getText(R.string.nombreAplicacion);
                b.notification.icon = R.drawable.notiquran;
                b.contentTitle = NotificationBuilder.limitLength(s);
                b.setDefaultSound();
                b.priority = Notification.PRIORITY_LOW;
                b.category = Notification.CATEGORY_EVENT;

                b.contentText = NotificationBuilder.limitLength("Setting prayer times...");

                this.startForeground(999, b.build());
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
        }

        // calculate alarms
        Date date = new Date();
        // Times are computed in the zone PrayerUtils returns, so day boundaries follow that zone.
        Calendar now = Calendar.getInstance(PrayerUtils.getTimeZone(getApplicationContext()));
        now.setTime(date);

        ArrayList todaysTimes = PrayerUtils.getPrayerTimes(getApplicationContext(), now);


        // Same instant plus one calendar day; 23:30 on day 5 becomes 23:30 on day 6.
        Calendar tomorrow = Calendar.getInstance(PrayerUtils.getTimeZone(this));
        tomorrow.setTime(now.getTime());
        tomorrow.add(Calendar.DATE, 1); // add one day

        ArrayList tomorrowsTimes = PrayerUtils.getPrayerTimes(this, tomorrow);


        // Appending tomorrow's times after today's gives findNextAlarm candidates past today's
        // last prayer. At 22:00, after today's last time, only tomorrow's entries lie ahead.
        ArrayList todaysAndTomorrowsTimes = new ArrayList();
        todaysAndTomorrowsTimes.addAll(todaysTimes);
        todaysAndTomorrowsTimes.addAll(tomorrowsTimes);


        ArrayList<PrayerAlarm> alarms = new ArrayList<PrayerAlarm>();
        // With no next alarm the list stays empty, and scheduleAlarms is still called with it.
        PrayerAlarm nextAlarm = PrayerUtils.findNextAlarm(todaysAndTomorrowsTimes, now, this);

        if (nextAlarm != null) {
            alarms.add(nextAlarm);
        }

        PrayerUtils.scheduleAlarms(alarms, now, this);

        // The system does not restart the service if it is killed; the next alarm has already been
        // scheduled above.
        return START_NOT_STICKY;
    }
}
