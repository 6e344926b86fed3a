/*
 * Holds static fields that the app's activities share within one process. These are the private
 * preference file name, the AM/PM suffixes, the city last shown, the single interstitial ad with
 * its shown flag, the PrayTime calculator, and the date the timetable is for. CityListActivity
 * writes the calculator settings and the date on every tap, and the timetable reads them. The city
 * table supplies each row's name, coordinates, zone and background. Nothing here is reset except
 * by the process ending, so the tests clear the city and ad fields before each test.
 */
package org.teldeno.NigeriaPrayer;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

/**
 * State shared by the app's screens.
 */
public class Global {

	/**
	 * This private preference file stores the chosen azan under "AZAN" and alarm flags under
	 * prayer keys such as "FAJR".
	 */
	public static final String REGISTRY_NAME = "NigeriaPrayerSettings";

	// The AM and PM suffixes, read from the resources by PrayTimingsActivity
	public static String data_am = "AM";
	public static String data_pm = "PM";

	// Index in ArrCityList of the city last shown, -1 for none
	public static int CURRENT_SELECTED_CITY = -1;

	/**
	 * It stays null until the first CityListActivity.onCreate creates and loads it.
	 * interstitial_isshown records that the ad has been shown, and the tests expect that to happen
	 * at most once per process.
	 */
	public static InterstitialAd interstitial;
	public static boolean interstitial_isshown = false;

	/**
	 * There is a single shared instance. Each city tap overwrites its calcMethod and asrJuristic,
	 * so every timetable opened afterwards uses the current settings.
	 */
	public static PrayTime prayers_data = new PrayTime();
	/**
	 * The date whose times the timetable calculates. Each city tap resets it to now.
	 */
	public static Calendar prayer_calendar = Calendar.getInstance();

	// {name, Arabic name, latitude, longitude, time zone in hours, background index 1-10}
	public static String[][] ArrCityList = {
		{"Abakaliki", "أباكاليكي", "6.3249", "8.1137", "1", "1"},
		{"Abeokuta", "أبيوكوتا", "7.1475", "3.3619", "1", "2"},
		{"Abuja", "أبوجا", "9.0765", "7.3986", "1", "3"},
		{"Ado-Ekiti", "أدو إكيتي", "7.6211", "5.2214", "1", "4"},
		{"Akure", "أكوري", "7.2571", "5.2058", "1", "5"},
		{"Asaba", "أسابا", "6.1985", "6.7319", "1", "6"},
		{"Awka", "أوكا", "6.2106", "7.0741", "1", "7"},
		{"Bauchi", "باوتشي", "10.3158", "9.8442", "1", "8"},
		{"Benin-City", "بنين سيتي", "6.3350", "5.6037", "1", "9"},
		{"Birnin-Kebbi", "بيرنين كيبي", "12.4539", "4.1975", "1", "10"},
		{"Calabar", "كالابار", "4.9757", "8.3417", "1", "1"},
		{"Damaturu", "داماتورو", "11.7470", "11.9608", "1", "2"},
		{"Dutse", "دوتسي", "11.7564", "9.3389", "1", "3"},
		{"Enugu", "إينوغو", "6.4584", "7.5464", "1", "4"},
		{"Gombe", "غومبي", "10.2897", "11.1673", "1", "5"},
		{"Gusau", "غوساو", "12.1628", "6.6614", "1", "6"},
		{"Ibadan", "إبادان", "7.3775", "3.9470", "1", "7"},
		{"Ilorin", "إلورين", "8.4966", "4.5421", "1", "8"},
		{"Jalingo", "جالينغو", "8.8937", "11.3596", "1", "9"},
		{"Jos", "جوس", "9.8965", "8.8583", "1", "10"},
		{"Kaduna", "كادونا", "10.5105", "7.4165", "1", "1"},
		{"Kano", "كانو", "12.0022", "8.5920", "1", "2"},
		{"Katsina", "كاتسينا", "12.9908", "7.6018", "1", "3"},
		{"Lafia", "لافيا", "8.4939", "8.5153", "1", "4"},
		{"Lagos", "لاغوس", "6.45", "3.40", "1", "5"},
		{"Lokoja", "لوكوجا", "7.8023", "6.7333", "1", "6"},
		{"Maiduguri", "مايدوغوري", "11.8311", "13.1510", "1", "7"},
		{"Makurdi", "ماكوردي", "7.7322", "8.5391", "1", "8"},
		{"Minna", "مينا", "9.5836", "6.5463", "1", "9"},
		{"Osogbo", "أوشوغبو", "7.7827", "4.5418", "1", "10"},
		{"Owerri", "أويري", "5.4840", "7.0351", "1", "1"},
		{"Port-Harcourt", "بورت هاركورت", "4.8156", "7.0498", "1", "2"},
		{"Sokoto", "سوكوتو", "13.0059", "5.2476", "1", "3"},
		{"Umuahia", "أوموأهيا", "5.5320", "7.4860", "1", "4"},
		{"Uyo", "أويو", "5.0377", "7.9128", "1", "5"},
		{"Yenagoa", "ييناغوا", "4.9267", "6.2676", "1", "6"},
		{"Yola", "يولا", "9.2035", "12.4954", "1", "7"}
	};
}
