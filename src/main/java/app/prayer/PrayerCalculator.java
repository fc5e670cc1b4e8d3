package app.prayer;

import java.util.HashMap;

public final class PrayerCalculator {

	public int calcMethod;

	public int juristicMethod;

	// adjusting method for higher latitudes
	public int highLatMethod; // None, Midnight, OneSeventh, AngleBased

	public int timeZone;

	public int dstOffset;

	public double julianDay;

	public double latitude;

	public double longitude;

	public int roundingMode;

	public int fajrIndex;

	public int sunriseIndex;

	public int dhuhrIndex;

	public int asrIndex;

	public int ishaIndex;

	public int maghribIndex;

	public int[] prayerTimes;

	public int fajrAdjustment;
	public int sunriseAdjustment;
	public int dhuhrAdjustment;
	public int oneSeventhMethod; // high-latitude rule using a seventh of the night
	public int angleBasedMethod; // high-latitude rule based on the twilight angle
	public String invalidTimeText; // returned when a time cannot be computed
	public HashMap methodParams;
	public double sunDeclination;

	public static double sinDegrees(final double angle) {
		return Math.sin(angle * Math.PI / 180);
	}

	public static double normalizeDegrees(final double angle) {
		final double result = angle - 360 * Math.floor(angle / 360);
		return result < 0.0D ? result + 360.0D : result;
	}

	public static double normalizeHours(final double hours) {
		final double result = hours - 24 * Math.floor(hours / 24);
		return result < 0.0D ? result + 24.0D : result;
	}

	// Returns the sun's declination and the equation of time for the given Julian date.
	public static double[] sunPosition(final double julianDate) {
		final double days = julianDate - 2451545.0D;
		final double meanAnomaly = normalizeDegrees(357.529D + 0.98560028D * days);
		final double meanLongitude = normalizeDegrees(280.459D + 0.98564736D * days);
		final double eclipticLongitude = normalizeDegrees(sinDegrees(meanAnomaly) * 1.915D + meanLongitude
				+ sinDegrees(2 * meanAnomaly) * 0.02D);
		final double obliquity = 23.439D - 3.6E-007D * days;
		return new double[]{
				Math.asin(sinDegrees(eclipticLongitude) * sinDegrees(obliquity)) * 180 / Math.PI,
				meanLongitude / 15.0D - normalizeHours(
						Math.atan2(sinDegrees(eclipticLongitude) * Math.cos(obliquity * Math.PI / 180.0D),
								Math.cos(eclipticLongitude * Math.PI / 180.0D)) * 180 / Math.PI / 15.0D)
		};
	}

	public final double computeTime(final double angle, final double time) {
		final double decl = sunPosition(julianDay + time)[0];
		final double noon = normalizeHours(12.0D - sunPosition(julianDay + time)[1]);
		final double t = Math.acos(
				(-sinDegrees(angle) - sinDegrees(latitude) * sinDegrees(decl))
						/ (Math.cos(latitude * Math.PI / 180) * Math.cos(decl * Math.PI / 180.0D))
		) * 180 / Math.PI
				/ 15.0D;
		return noon + (angle > 90 ? -t : t);
	}

	public final String formatTime(double time, boolean twelve) {
		if (Double.isNaN(time)) {
			return invalidTimeText;
		}
		// add half a minute so the minutes are rounded
		time = normalizeHours(time + 0.008333333333333333D);
		int hours = (int) Math.floor(time);
		final double minutes = Math.floor((time - hours) * 60);
		final String t = hours >= 12 ? "pm" : "am";
		hours = (hours + 11) % 12 + 1;
		if (!twelve) {
			if (hours >= 0 && hours <= 9 && minutes >= 0.0D && minutes <= 9.0D) {
				return "0" + hours + ":0" + Math.round(minutes) + " " + t;
			}
			if (hours >= 0 && hours <= 9) {
				return "0" + hours + ":" + Math.round(minutes) + " " + t;
			}
			if (minutes >= 0.0D && minutes <= 9.0D) {
				return hours + ":0" + Math.round(minutes) + " " + t;
			}
			return hours + ":" + Math.round(minutes) + " " + t;
		}
		if (hours >= 0 && hours <= 9 && minutes >= 0.0D && minutes <= 9.0D) {
			return "0" + hours + ":0" + Math.round(minutes);
		}
		if (hours >= 0 && hours <= 9) {
			return "0" + hours + ":" + Math.round(minutes);
		}
		if (minutes >= 0.0D && minutes <= 9.0D) {
			return hours + ":0" + Math.round(minutes);
		}
		return hours + ":" + Math.round(minutes);
	}

	// Portion of the night used by the high-latitude adjustment.
	public final double getMethodFactor(double sunriseMinutes) {
		double factor = 0.0;
		if (highLatMethod == angleBasedMethod) {
			sunriseMinutes /= 60.0D;
			factor = sunriseMinutes;
		} else if (highLatMethod == 0) {
			factor = 0.5D;
		} else if (highLatMethod == oneSeventhMethod) {
			sunriseMinutes = 0.14286D;
			factor = sunriseMinutes;
		}
		return factor;
	}

	// Dia juliano (a las 0 h UT) de una fecha del calendario gregoriano.
	public static double julianDate(int year, int month, final int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		final double century = Math.floor(year / 100.0D);
		return Math.floor(365.25D * (year + 4716)) + Math.floor(30.6001D * (month + 1)) + day
				+ 2 - century + Math.floor(century / 4) - 1524.5D;
	}

	// Angulo del sol para el asr: la sombra mide 'factor' veces el objeto mas la sombra del mediodia.
	public final double asrAngle(final double factor, final double time) {
		final double decl = sunPosition(julianDay + time)[0];
		return -Math.atan(1.0D / (factor + Math.tan(Math.abs(latitude - decl) * Math.PI / 180))) * 180 / Math.PI;
	}

	// Horas locales de fajr, sunrise, dhuhr, asr, maghrib e isha para la fecha dada, partiendo de
	// las horas aproximadas 5, 6, 12, 13, 18 y 18.
	public final double[] computeDayTimes(final int year, final int month, final int day,
			final double fajrAngle, final double ishaAngle) {
		julianDay = julianDate(year, month, day) - longitude / (15 * 24.0D);
		final double[] times = {
				computeTime(180 - fajrAngle, 5 / 24.0D),
				computeTime(180 - 0.833D, 6 / 24.0D),
				normalizeHours(12.0D - sunPosition(julianDay + 0.5D)[1]),
				computeTime(asrAngle(juristicMethod + 1, 13 / 24.0D), 13 / 24.0D),
				computeTime(0.833D, 18 / 24.0D),
				computeTime(ishaAngle, 18 / 24.0D)
		};
		// de la hora solar del meridiano de la ciudad a la hora de su zona
		for (int i = 0; i < times.length; i++) {
			times[i] += timeZone + dstOffset - longitude / 15.0D;
		}
		return times;
	}

}
