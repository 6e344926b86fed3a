/*
 * Wraps the adhan library. getPrayerTimes builds calculation parameters from the two public
 * fields, computes one day's times for the given coordinates and formats them in a fixed-offset
 * zone. Callers set calcMethod and asrJuristic beforehand, as CityListActivity does on the shared
 * Global instance.
 */
package org.teldeno.NigeriaPrayer;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Prayer times of a place, calculated by the adhan library with the chosen calculation method and
 * Asr juristic method.
 */
public class PrayTime {

	public CalculationMethod calcMethod = CalculationMethod.MUSLIM_WORLD_LEAGUE;
	public Madhab asrJuristic = Madhab.SHAFI;

	/**
	 * Returns Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha as "h:mm AM" or "h:mm PM" in the
	 * given time zone (hours from GMT), for the date of the calendar.
	 */
	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
		CalculationParameters params = calcMethod.getParameters();
		params.madhab = asrJuristic;
		// Calendar months start at 0 and DateComponents months start at 1. For example, June is 5
		// in Calendar and is passed as 6.
		DateComponents day = new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
		PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude), day, params);

		// Locale.US keeps the "AM"/"PM" suffix whatever the device language. The "h" pattern gives
		// unpadded hours such as "5:17 AM".
		SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.US);
		// Converts hours to milliseconds: a zone of 1 gives 3600000, and 5.5 gives 19800000. A
		// SimpleTimeZone built this way has no daylight saving rules.
		df.setTimeZone(new SimpleTimeZone((int) (timezone * 3600000), ""));
		ArrayList<String> result = new ArrayList<String>();
		// adhan's Maghrib is at sunset, so it gives both
		for(Date time : new Date[] { times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.maghrib, times.isha })
			result.add(df.format(time));
		// The result always has seven entries, and entries 4 and 5 hold the same time.
		return result;
	}
}
