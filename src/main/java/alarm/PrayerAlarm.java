/*
 * Holds one prayer of a day, with its key, its time and the city it was computed for.
 */
package alarm;

import java.util.Calendar;

/** Una oracion de un dia: su clave ORACION_*, la hora y la ciudad. */
public class PrayerAlarm {
	public String prayerKey;
	public Calendar time;
	public String cityName;
	public int cityId;

	public PrayerAlarm(String prayerKey, Calendar time, String cityName, int cityId) {
		this.prayerKey = prayerKey;
		this.time = time;
		this.cityName = cityName;
		this.cityId = cityId;
	}
}
