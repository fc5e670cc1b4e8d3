/*
 * Works out the six daily prayer times for the city saved in preferences and sets alarms for them.
 * leerCiudad reads the city row by the saved id. getPrayerTimes gives that row's coordinates and
 * zone to PrayerCalculator and turns each returned hour into a calendar: the city's midnight plus
 * that offset. findNextAlarm and scheduleAlarms work on that list, which is in prayer order.
 */
package prayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dalbevex.android.quranmelayu.utilidades.MyReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import alarm.PrayerAlarm;
import app.prayer.AppConstants;
import app.prayer.PrayerCalculator;
import common.AppUtils;
import preferences.PreferencesHelper;

/** Horas de oracion de la ciudad guardada y alarmas que las anuncian. */
public abstract class PrayerUtils {

	public static boolean alarmsDisabled = false;

	//angulos del sol para fajr e isha (los que se usan en Malasia)
	public static final double anguloFajr = 20.0D;
	public static final double anguloIsha = 18.0D;

	/**
	 * getPrayerTimes pairs these keys with the calculator's hours by index, so this order must
	 * match the order of computeDayTimes results.
	 */
	public static final String[] oraciones = { AppConstants.keyFajrPrayer, AppConstants.keySunrisePrayer,
			AppConstants.keyDhuhrPrayer, AppConstants.keyAsrPrayer, AppConstants.keyMaghribPrayer,
			AppConstants.keyIshaPrayer };

	//ciudad elegida en los ajustes (-1 si no hay)
	public static int getSavedCityId(Context context) {
		// The setting is stored as a string. When it is missing, -1 is used, which matches no city
		// row. A non-numeric value makes parseInt throw NumberFormatException.
		return Integer.parseInt(PreferencesHelper.getPreferences(context).getString(AppConstants.keyCity, "-1"));
	}

	//nombre, latitud, longitud y zona horaria de la ciudad guardada; null si no hay
	public static Cursor leerCiudad(Context context) {
		AppUtils.initDatabase(context);
		Cursor c = AppUtils.database.database.rawQuery(
				"SELECT nombre, latitud, longitud, zona FROM ciudades WHERE id = ?",
				new String[] { String.valueOf(getSavedCityId(context)) });
		// On a hit the cursor is returned open, on the row, and the caller must close it. With no
		// row it is closed here and null is returned.
		if (c.moveToFirst()) {
			return c;
		}
		c.close();
		return null;
	}

	public static TimeZone getTimeZone(Context context) {
		Cursor c = leerCiudad(context);
		if (c == null) {
			return TimeZone.getDefault();
		}
		// Column 3 holds the zone id. TimeZone.getTimeZone gives GMT for an id it does not
		// recognise.
		TimeZone zona = TimeZone.getTimeZone(c.getString(3));
		c.close();
		return zona;
	}

	//las seis oraciones del dia dado en la ciudad guardada (ninguna si no hay ciudad)
	public static ArrayList<PrayerAlarm> getPrayerTimes(Context context, Calendar day) {
		ArrayList<PrayerAlarm> lista = new ArrayList<PrayerAlarm>();
		Cursor c = leerCiudad(context);
		if (c == null) {
			return lista;
		}
		TimeZone zona = TimeZone.getTimeZone(c.getString(3));
		// The day is rebuilt in the city's zone so that midnight is the city's midnight, not the
		// device's.
		Calendar dia = Calendar.getInstance(zona);
		dia.setTimeInMillis(day.getTimeInMillis());
		dia.set(Calendar.HOUR_OF_DAY, 0);
		dia.set(Calendar.MINUTE, 0);
		dia.set(Calendar.SECOND, 0);
		dia.set(Calendar.MILLISECOND, 0);
		int idCiudad = getSavedCityId(context);
		PrayerCalculator calculador = new PrayerCalculator();
		calculador.latitude = c.getDouble(1);
		calculador.longitude = c.getDouble(2);
		// The raw offset is turned into whole hours by integer division, so 28800000 ms gives 8.
		calculador.timeZone = zona.getRawOffset() / 3600000;
		// Daylight saving is passed separately as 1 or 0 hours, judged at that day's midnight.
		calculador.dstOffset = zona.inDaylightTime(dia.getTime()) ? 1 : 0;
		double[] horas = calculador.computeDayTimes(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH) + 1,
				dia.get(Calendar.DAY_OF_MONTH), anguloFajr, anguloIsha);
		for (int i = 0; i < oraciones.length; i++) {
			Calendar hora = (Calendar) dia.clone();
			// Each value is hours after midnight. For example, 5.75 becomes 20700 seconds added to
			// midnight, which is 05:45.
			hora.add(Calendar.SECOND, (int) Math.round(horas[i] * 3600));
			lista.add(new PrayerAlarm(oraciones[i], hora, c.getString(0), idCiudad));
		}
		c.close();
		return lista;
	}

	//la primera oracion despues de ahora (las listas estan en orden)
	public static PrayerAlarm findNextAlarm(ArrayList<PrayerAlarm> alarms, Calendar now, Context context) {
		// Returns the first alarm strictly after now, so one equal to now is skipped. Null comes
		// back when every time has passed.
		for (PrayerAlarm alarma : alarms) {
			if (alarma.time.after(now)) {
				return alarma;
			}
		}
		return null;
	}

	//una alarma por oracion, que llega a MyReceiver con la oracion y la ciudad
	public static void scheduleAlarms(ArrayList<PrayerAlarm> alarms, Calendar now, Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (PrayerAlarm alarma : alarms) {
			Intent intent = new Intent(context, MyReceiver.class);
			intent.putExtra(AppConstants.keyPrayerName, alarma.prayerKey);
			intent.putExtra(AppConstants.keyCity, alarma.cityName);
			intent.putExtra(AppConstants.keyAlarmCityId, alarma.cityId);
			PendingIntent pendiente = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
			manager.set(AlarmManager.RTC_WAKEUP, alarma.time.getTimeInMillis(), pendiente);
		}
	}
}
