/*
 * Checks the prayer-time chain end to end. PrayerUtils computes six times for the city id stored
 * in preferences and findNextAlarm picks the next one. scheduleAlarms hands it to AlarmManager,
 * and MyReceiver or MyAlarmService turn a fired alarm into a notification and schedule the
 * following one. Tests store a city id first because both the times and the notifications depend
 * on it. Scheduled alarms are cleared before a delivery so that the count afterwards shows only
 * what that delivery scheduled.
 */
package com.dalbevex.android.quranmelayu;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dalbevex.android.quranmelayu.utilidades.MyAlarmService;
import com.dalbevex.android.quranmelayu.utilidades.MyReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import alarm.PrayerAlarm;
import app.compat.PermissionCompat;
import app.compat.ReceiverCompat;
import app.prayer.AppConstants;
import prayer.PrayerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import preferences.PreferencesHelper;

/** Horas de oracion de la ciudad guardada, alarmas y notificaciones. */
public class OracionesTest extends PruebaBase {

	/**
	 * Shared Robolectric application used for preferences, system services and broadcasts.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every calendar built by hora uses this zone, so the expected minutes below are local clock
	 * times.
	 */
	public final TimeZone kualaLumpur = TimeZone.getTimeZone("Asia/Kuala_Lumpur");

	public void guardarCiudad(int id) {
		// The id is stored as a string, and -1 is the value used here for no city.
		PreferencesHelper.getPreferences(app).edit().putString(AppConstants.keyCity, String.valueOf(id)).commit();
	}

	public Calendar hora(int dia, int horas, int minutos) {
		// clear drops the current instant so seconds and milliseconds are zero. Only the day and
		// the time vary between calls, within one fixed month.
		Calendar c = Calendar.getInstance(kualaLumpur);
		c.clear();
		c.set(2026, Calendar.MARCH, dia, horas, minutos);
		return c;
	}

	public ShadowAlarmManager alarmas() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	public ArrayList<Notification> notificaciones() {
		// Copies the shadow's list of every notification posted so far.
		return new ArrayList<Notification>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
	}

	//lo que se ve de cada notificacion
	public ArrayList<String> textos() {
		ArrayList<String> textos = new ArrayList<String>();
		for (Notification n : notificaciones()) {
			// String.valueOf turns a missing text into the word null instead of throwing.
			textos.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return textos;
	}

	public Intent alarma(String oracion, String ciudad, int id) {
		// Carries the same extras a scheduled prayer alarm does (prayer key, city name and city
		// id), addressed to MyReceiver.
		return new Intent(app, MyReceiver.class).putExtra(AppConstants.keyPrayerName, oracion)
				.putExtra(AppConstants.keyCity, ciudad).putExtra(AppConstants.keyAlarmCityId, id);
	}

	@Test
	public void horasDeKualaLumpur() {
		guardarCiudad(1);
		// Valores calculados aparte con las formulas de NOAA (ecuacion del tiempo y declinacion en
		// serie de Fourier) para el 20-3-2026: 06:01, 07:18, 13:21, 16:27, 19:24, 20:33.
		double[] esperados = { 361.5, 438.3, 801.4, 987.8, 1164.6, 1233.4 };
		// Asked at 09:00, the result still holds all six prayers of that day, in the order of
		// PrayerUtils.oraciones.
		ArrayList<PrayerAlarm> horas = PrayerUtils.getPrayerTimes(app, hora(20, 9, 0));
		assertEquals(6, horas.size());
		for (int i = 0; i < 6; i++) {
			Calendar t = horas.get(i).time;
			assertEquals(PrayerUtils.oraciones[i], horas.get(i).prayerKey);
			assertEquals(20, t.get(Calendar.DAY_OF_MONTH));
			// Each time is compared as minutes after midnight with a tolerance of 2. So 361.5
			// accepts anything from 359.5 to 363.5, and 06:01 gives 6*60+1 = 361.
			assertEquals(esperados[i], t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE), 2);
		}
		assertEquals("Kuala Lumpur", horas.get(0).cityName);
		//sin ciudad no hay horas
		guardarCiudad(-1);
		// With city -1 the list is empty rather than holding times for some default place.
		assertTrue(PrayerUtils.getPrayerTimes(app, hora(20, 9, 0)).isEmpty());
	}

	@Test
	public void laSiguienteAlarmaPasaAManhana() {
		guardarCiudad(1);
		// Two days are joined so that the search can roll over midnight.
		ArrayList<PrayerAlarm> dosDias = PrayerUtils.getPrayerTimes(app, hora(20, 0, 0));
		dosDias.addAll(PrayerUtils.getPrayerTimes(app, hora(21, 0, 0)));
		// At 14:00, Dhuhr (about 801 minutes, 13:21) has passed and Asr (about 988 minutes) is
		// next.
		PrayerAlarm siguiente = PrayerUtils.findNextAlarm(dosDias, hora(20, 14, 0), app);
		assertEquals(AppConstants.keyAsrPrayer, siguiente.prayerKey);
		siguiente = PrayerUtils.findNextAlarm(dosDias, hora(20, 22, 0), app);
		// At 22:00 all of day 20 has passed, so the first entry of day 21, Fajr, is chosen. On day
		// 22 nothing is left and the result is null.
		assertEquals(AppConstants.keyFajrPrayer, siguiente.prayerKey);
		assertEquals(21, siguiente.time.get(Calendar.DAY_OF_MONTH));
		assertNull(PrayerUtils.findNextAlarm(dosDias, hora(22, 0, 0), app));
	}

	@Test
	public void laAlarmaLlegaAlReceptorYElTrabajadorNotifica() throws Exception {
		guardarCiudad(1);
		ArrayList<PrayerAlarm> una = new ArrayList<PrayerAlarm>();
		una.add(new PrayerAlarm(AppConstants.keyIshaPrayer, Calendar.getInstance(), "Kuala Lumpur", 1));
		// One Isha alarm at the current time is scheduled, then read back from AlarmManager.
		PrayerUtils.scheduleAlarms(una, Calendar.getInstance(), app);
		ShadowAlarmManager.ScheduledAlarm programada = alarmas().getNextScheduledAlarm();
		// Clearing before firing means that the single alarm counted afterwards was scheduled by
		// the delivery.
		alarmas().getScheduledAlarms().clear();
		// Sending the PendingIntent delivers the alarm, and idling the main looper lets the
		// receiving side finish.
		programada.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification text is the prayer name and the city joined by a spaced dash.
		assertEquals("[Isyak - Kuala Lumpur]", textos().toString());
		//y programa la siguiente oracion
		assertEquals(1, alarmas().getScheduledAlarms().size());
	}

	@Test
	public void sinNotificacionSiLaOracionEstaApagadaEsOtraCiudadOEsVacia() {
		guardarCiudad(1);
		PreferencesHelper.getPreferences(app).edit().putBoolean(AppConstants.keyFajrPrayer, false).commit();
		// Fajr is switched off and sunrise must stay silent. Dhuhr names city 2 while city 1 is
		// stored. The last intent carries no extras at all.
		Intent[] silenciosas = { alarma(AppConstants.keyFajrPrayer, "Kuala Lumpur", 1),
				alarma(AppConstants.keySunrisePrayer, "Kuala Lumpur", 1),
				alarma(AppConstants.keyDhuhrPrayer, "Kota Bharu", 2), new Intent(app, MyReceiver.class) };
		for (Intent intent : silenciosas) {
			alarmas().getScheduledAlarms().clear();
			app.sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(notificaciones().isEmpty());
			// Even an alarm that notifies nothing schedules exactly one next alarm.
			assertEquals(1, alarmas().getScheduledAlarms().size());
		}
	}

	@Test
	public void elServicioNotificaEnPrimerPlano() {
		guardarCiudad(2);
		// Start id 1 runs the service for a Maghrib alarm in the stored city 2, so it stays in the
		// foreground with that notification and schedules one alarm.
		MyAlarmService servicio = Robolectric.buildService(MyAlarmService.class,
				alarma(AppConstants.keyMaghribPrayer, "Kota Bharu", 2)).create().startCommand(0, 1).get();
		Notification n = shadowOf(servicio).getLastForegroundNotification();
		assertEquals("Maghrib - Kota Bharu", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, alarmas().getScheduledAlarms().size());

		//otra ciudad: solo el aviso provisional, que se quita
		MyAlarmService otro = Robolectric.buildService(MyAlarmService.class,
				alarma(AppConstants.keyMaghribPrayer, "Kuala Lumpur", 1)).create().startCommand(0, 2).get();
		// For a city other than the stored one, the service leaves the foreground and removes its
		// provisional notification.
		assertTrue(shadowOf(otro).isForegroundStopped());
		assertTrue(shadowOf(otro).getNotificationShouldRemoved());
	}

	@Test
	public void permisoDeNotificacionesSePideUnaVez() {
		// -1 and 0 are the platform's permission-denied and permission-granted results.
		assertEquals(-1, PermissionCompat.checkPermissionCompat(app, CoranActivity.permisoNotificaciones));
		CoranActivity coran = abrir(CoranActivity.class, null);
		// The first main screen requests the notification permission, and a second one does not
		// ask again.
		assertEquals(CoranActivity.permisoNotificaciones, shadowOf(coran).getLastRequestedPermission().requestedPermissions[0]);
		CoranActivity otra = abrir(CoranActivity.class, null);
		assertNull(shadowOf(otra).getLastRequestedPermission());
		shadowOf(app).grantPermissions(CoranActivity.permisoNotificaciones);
		assertEquals(0, PermissionCompat.checkPermissionCompat(app, CoranActivity.permisoNotificaciones));
	}

	@Test
	public void receptoresRegistradosConSuBanderaDeExportacion() {
		final String[] recibido = new String[1];
		BroadcastReceiver receptor = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				recibido[0] = intent.getAction();
			}
		};
		//en Android 13 y despues no hace falta el permiso dinamico y la bandera de exportado se conserva
		shadowOf(app).denyPermissions(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
		// The property turns on Robolectric's export-flag check. It is cleared in finally so it
		// cannot leak into later tests.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			// Flags 4 and 2 are the platform's RECEIVER_NOT_EXPORTED and RECEIVER_EXPORTED values.
			ReceiverCompat.registerReceiverCompat(app, receptor, new IntentFilter("PRUEBA"), null, null, 4);
			ReceiverCompat.registerReceiverCompat(app, receptor, new IntentFilter("EXPORTADO"), null, null, 2);
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		app.sendBroadcast(new Intent("PRUEBA"));
		shadowOf(Looper.getMainLooper()).idle();
		// The not-exported receiver still gets the app's own broadcast.
		assertEquals("PRUEBA", recibido[0]);
		java.util.List<org.robolectric.shadows.ShadowApplication.Wrapper> registrados = shadowOf(app).getRegisteredReceivers();
		// The last registered receiver keeps flag 2 exactly as it was passed.
		assertEquals(2, registrados.get(registrados.size() - 1).flags);
	}
}
