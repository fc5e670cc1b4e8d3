/*
 * Receives a prayer alarm broadcast and forwards its prayer key, city and city id to the alarm
 * work. From Android 12 (S) the work runs as an expedited WorkManager job with
 * MyAlarmServiceWorker; from O through 11 it starts MyAlarmService through ReceiverCompat, and
 * before O it uses a plain service start. The values go into both a Bundle for the service and a
 * Data for the worker. If reading them fails, both stay empty, so either handler only reschedules.
 */
package com.dalbevex.android.quranmelayu.utilidades;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.model.WorkSpec;

import app.compat.ReceiverCompat;

import java.util.HashMap;

import app.prayer.AppConstants;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {


        Intent service = new Intent(context, MyAlarmService.class);

        Bundle b = new Bundle();

        Data inputData;

        try {
            // new String throws on a null extra, which sends the whole read to the catch so
            // partial values are never forwarded.
            String prayerName = new String(intent.getExtras().getString(AppConstants.keyPrayerName));
            String ciudad = new String(intent.getExtras().getString(AppConstants.keyCity));
            int cityId = intent.getExtras().getInt(AppConstants.keyAlarmCityId);
            b.putString(AppConstants.keyPrayerName, prayerName);
            b.putString(AppConstants.keyCity, ciudad);
            b.putInt(AppConstants.keyAlarmCityId, cityId);

            HashMap<String, Object> values = new HashMap<>();

            values.put(AppConstants.keyPrayerName, prayerName);
            values.put(AppConstants.keyCity, ciudad);
            values.put(AppConstants.keyAlarmCityId, cityId);

            inputData = new Data(values);
            // Serialize once to check the data
            Data.toByteArrayInternal(inputData);
        } catch (Exception e) {
            // An empty Bundle and Data read as a missing prayer name downstream, so the service or
            // worker skips the alert and only reschedules.
            b = new Bundle();
            HashMap<String, Object> values = new HashMap<>();
            inputData = new Data(values);
            Data.toByteArrayInternal(inputData);
        }


        service.putExtras(b);


        // Android 12 limits foreground service starts from the background, so from S the work goes
        // to WorkManager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            OneTimeWorkRequest.Builder otwrBuilder = new OneTimeWorkRequest.Builder(MyAlarmServiceWorker.class);

            otwrBuilder.workSpec.input = inputData;

            // The tag lets the queued work be looked up or cancelled by name.
            otwrBuilder.tags.add("MYALARMSERVICE_WORKER_TAG");

            WorkSpec workSpec = otwrBuilder.workSpec;
            // Marks the job expedited so WorkManager runs it promptly, with outOfQuotaPolicy set
            // to 1.
            workSpec.expedited = true;
            workSpec.outOfQuotaPolicy = 1;

            OneTimeWorkRequest otwr = otwrBuilder.build();
            WorkManager.getInstance(context).enqueue(otwr);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


            // MyAlarmService calls startForeground on every start from O onward, whichever branch
            // it takes.
            ReceiverCompat.startForegroundCompat(context, service);

        } else {
            context.startService(service);
        }
    }
}
