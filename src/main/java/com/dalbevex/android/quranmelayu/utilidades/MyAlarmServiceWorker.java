/*
 * Does the alarm service's job as a WorkManager task. It reads the prayer key, city text and city
 * id from the work input Data and posts the prayer notification when that prayer is enabled and
 * the id matches the saved city. It then schedules the next alarm. The constructor keeps the
 * context and input data; doWork builds the channel first, then validates the input, notifies and
 * reschedules, in that order. The city id is read three times through getKeyValueMap with an
 * instanceof check, so an absent or non-Integer value becomes -1. doWork reports success whenever
 * it returns.
 */
package com.dalbevex.android.quranmelayu.utilidades;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bytedance.adsdk.gfp.pf.a_2;
import com.dalbevex.android.quranmelayu.CoranActivity;
import com.dalbevex.android.quranmelayu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import alarm.PrayerAlarm;

import notification.NotificationBuilder;
import notification.NotificationStateCompat;

import app.prayer.AppConstants;
import prayer.PrayerUtils;

import preferences.PreferencesHelper;

public class MyAlarmServiceWorker extends Worker {

    public NotificationManager notificationManager;
    /**
     * The context WorkManager passes in, used for system services, resources and PrayerUtils
     * calls.
     */
    public final Context context;

    /**
     * Taken from WorkerParameters in the constructor; holds the three values the receiver packed.
     */
    public final Data inputData;

    public NotificationChannel notificationChannel;

    public MyAlarmServiceWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        inputData = params.getInputData();
    }

    /**
     * Same channel setup as the service but driven by a plain Context; doWork calls it at the
     * start of every run.
     */
    public final void setupNotificationChannel(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            a_2.o();
            notificationChannel = new NotificationChannel(AppConstants.defaultChannel, context.getString(R.string.canalnotisnombre),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(context.getString(R.string.canalnotisdescri));
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        // Runs before anything else, so the null guard further down only matters if
        // getSystemService returned null.
        setupNotificationChannel(context);

        boolean isForceDummy = false;
        // Any of the three values missing forces the placeholder path; unlike the service, a
        // missing city id counts here because it reads as -1.
        try {
            String ciudad = inputData.getString(AppConstants.keyCity);
            String prayerName = inputData.getString(AppConstants.keyPrayerName);
            int cityId = -1;
            {
                // The receiver stores the id as an autoboxed Integer, which this instanceof
                // accepts; any other type leaves -1.
                Object obj = inputData.getKeyValueMap().get(AppConstants.keyAlarmCityId);
                if (obj instanceof Integer) {
                    cityId = ((Integer) obj).intValue();
                }
            }
            if (prayerName == null || ciudad == null || cityId == -1) {
                isForceDummy = true;
            }
        } catch (Exception e) {
            isForceDummy = true;
        }


        if (notificationManager == null) {
            setupNotificationChannel(context);
        }

        try {
            // Clears the app's notifications, including the last prayer alert; a failure is
            // ignored so scheduling still runs.
            notificationManager.cancelAll();
        } catch (Exception e) {
        }

        boolean isForeground = false;
        if (!isForceDummy) {
            Intent i = new Intent(getApplicationContext(), CoranActivity.class);

            boolean isSavedCity = false;

            {
                int cityId = -1;
                Object obj = inputData.getKeyValueMap().get(AppConstants.keyAlarmCityId);
                if (obj instanceof Integer) {
                    cityId = ((Integer) obj).intValue();
                }

                // The placeholder check above already handled an absent id, so here cityId is the
                // stored value and is compared with the saved city.
                isSavedCity = PrayerUtils.getSavedCityId(getApplicationContext()) == cityId;
            }

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            {
                // Data cannot be put into an Intent, so the three values are copied into a Bundle
                // under the same keys the service passes on. CoranActivity then receives the same
                // extras from either path.
                Bundle bundle = new Bundle();

                String prayerName = inputData.getString(AppConstants.keyPrayerName);
                String ciudad = inputData.getString(AppConstants.keyCity);
                int cityId = -1;
                {
                    Object obj = inputData.getKeyValueMap().get(AppConstants.keyAlarmCityId);
                    if (obj instanceof Integer) {
                        cityId = ((Integer) obj).intValue();
                    }
                }
                bundle.putString(AppConstants.keyPrayerName, prayerName);
                bundle.putString(AppConstants.keyCity, ciudad);
                bundle.putInt(AppConstants.keyAlarmCityId, cityId);

                i.putExtras(bundle);
            }

            boolean shouldNotify = false;
            String name = "";
            String prayerName = inputData.getString(AppConstants.keyPrayerName);

            String ciudad = inputData.getString(AppConstants.keyCity);
            // Independent ifs: an unknown key leaves name empty and shouldNotify false. Sunrise
            // defaults to off and the other prayers to on when no preference is stored.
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
            NotificationBuilder b = new NotificationBuilder(context, AppConstants.defaultChannel);

            b.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.biblia));
            CharSequence s = context.getText(R.string.nombreAplicacion);
            b.notification.icon = R.drawable.notiquran;
            b.contentTitle = NotificationBuilder.limitLength(s);
            b.setDefaultSound();
            b.priority = Notification.PRIORITY_HIGH;
            b.category = Notification.CATEGORY_EVENT;

            // For example, prayer name "Isha" and city "Paris" give "Isha - Paris".
            String contentText = name + " - " + ciudad;
            b.contentText = NotificationBuilder.limitLength(contentText);

            // Blink the notification LED when enabled
            if (PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.keyNotificationLed, true)) {
                b.notification.defaults = Notification.DEFAULT_LIGHTS;
                b.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }


            // Code 999 with FLAG_UPDATE_CURRENT replaces the extras of one shared PendingIntent
            // with the current prayer's; Android 12 and later need the FLAG_IMMUTABLE mutability
            // flag.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 999, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            b.contentIntent = contentIntent;


            // A Worker has no startForeground, so the alert is posted through
            // NotificationStateCompat; isForeground only marks that the placeholder below is not
            // needed.
            if (!PrayerUtils.alarmsDisabled && shouldNotify && isSavedCity) {
                new NotificationStateCompat(context).notify(b.build());

                isForeground = true;
            }
        }

        // Post a placeholder notification and clear it right away
        if (!isForeground) {

            NotificationBuilder b = new NotificationBuilder(context, AppConstants.defaultChannel);

            b.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.biblia));
            CharSequence s = context.getText(R.string.nombreAplicacion);
            b.notification.icon = R.drawable.notiquran;
            b.contentTitle = NotificationBuilder.limitLength(s);
            b.setDefaultSound();
            // LOW priority and the fixed text keep this apart from a real prayer alert.
            b.priority = Notification.PRIORITY_LOW;
            b.category = Notification.CATEGORY_EVENT;

            b.contentText = NotificationBuilder.limitLength("Setting prayer times...");

            new NotificationStateCompat(context).notify(b.build());
            // A second NotificationStateCompat is created only to reach its notificationManager
            // field; cancelAll there removes the placeholder just posted.
            new NotificationStateCompat(context).notificationManager.cancelAll();
        }

        // calculate alarms
        Date date = new Date();
        // Times use the zone PrayerUtils returns, so today and tomorrow split at midnight in that
        // zone.
        Calendar now = Calendar.getInstance(PrayerUtils.getTimeZone(getApplicationContext()));
        now.setTime(date);

        ArrayList todaysTimes = PrayerUtils.getPrayerTimes(getApplicationContext(), now);


        Calendar tomorrow = Calendar.getInstance(PrayerUtils.getTimeZone(context));
        tomorrow.setTime(now.getTime());
        // One calendar day later at the same clock time, e.g. 05:10 on day 9 becomes 05:10 on day
        // 10.
        tomorrow.add(Calendar.DATE, 1); // add one day

        ArrayList tomorrowsTimes = PrayerUtils.getPrayerTimes(context, tomorrow);


        // Appending tomorrow's times gives findNextAlarm a candidate after today's last prayer has
        // passed.
        ArrayList todaysAndTomorrowsTimes = new ArrayList();
        todaysAndTomorrowsTimes.addAll(todaysTimes);
        todaysAndTomorrowsTimes.addAll(tomorrowsTimes);


        ArrayList<PrayerAlarm> alarms = new ArrayList<PrayerAlarm>();
        PrayerAlarm nextAlarm = PrayerUtils.findNextAlarm(todaysAndTomorrowsTimes, now, context);

        if (nextAlarm != null) {
            alarms.add(nextAlarm);
        }

        // Called even with an empty list when no next alarm was found.
        PrayerUtils.scheduleAlarms(alarms, now, context);

        // Success with empty output, so WorkManager does not retry; the next alarm is already
        // scheduled.
        return ListenableWorker.Result.success(Data.EMPTY);
    }
}
