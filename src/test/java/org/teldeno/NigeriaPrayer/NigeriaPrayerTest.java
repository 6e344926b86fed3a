/*
 * Robolectric tests that drive the app as a user would. openCity taps a city in CityListActivity
 * and starts the PrayTimingsActivity that the tap requested. Each test then checks the shown
 * times, the alarms and their notifications, the azan choice, sharing, settings and Up navigation.
 * The tests rely on Global's static state, so resetGlobals clears the city and ad fields before
 * each test.
 */
package org.teldeno.NigeriaPrayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NigeriaPrayerTest {

	@Before
	public void resetGlobals() {
		// -1 means no city is remembered, so each timetable must look up the city from its intent
		// extra.
		Global.CURRENT_SELECTED_CITY = -1;
		Global.interstitial = null;
		Global.interstitial_isshown = false;
	}

	/** Taps the city in the launcher's list; a date given is set before the timetable starts. */
	private PrayTimingsActivity openCity(String city, Calendar date) {
		CityListActivity list = Robolectric.setupActivity(CityListActivity.class);
		ListAdapter adapter = list.getListAdapter();
		for(int i = 0; i < adapter.getCount(); i++)
			if(city.equals(adapter.getItem(i)))
				list.getListView().performItemClick(null, i, i);
		// Returns null if no row matched the name, because then nothing was started.
		Intent next = shadowOf(list).getNextStartedActivity();
		// Confirms that the tap itself reset the calendar to today before any override.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Global.prayer_calendar.get(Calendar.DAY_OF_YEAR));
		// The given date is applied after the tap, because the tap always sets the calendar to
		// now.
		if(date != null)
			Global.prayer_calendar = date;
		return Robolectric.buildActivity(PrayTimingsActivity.class, next).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private static int background(Activity activity) {
		// Uses the pixel at (0,0) of the background bitmap as a quick fingerprint of which
		// background image is shown.
		return ((BitmapDrawable) activity.findViewById(R.id.LinearLayout1).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void tappedCityShowsItsTimetable() {
		// The fixed date of 21 June 2026 keeps the expected times stable.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.JUNE, 21);
		// Setting the calendar to 2000 first makes the check inside openCity prove that the tap
		// reset it to today.
		Global.prayer_calendar = Calendar.getInstance();
		Global.prayer_calendar.set(2000, Calendar.JANUARY, 1);
		PrayTimingsActivity lagos = openCity("Lagos", day);

		assertEquals("Lagos", lagos.getTitle());
		// The date label must show the real current date, even though the times are calculated for
		// 21 June 2026.
		assertEquals(new java.text.SimpleDateFormat("EEE, d MMM yyyy").format(new java.util.Date()), text(lagos, R.id.TextView_Date));
		// Imsak is 10 minutes before Fajr: 05:17 minus 10 gives 05:07. The expected strings are
		// zero-padded, unlike PrayTime's "h:mm a" output.
		assertEquals("05:07 AM", text(lagos, R.id.TextView_Imsak));
		assertEquals("05:17 AM", text(lagos, R.id.TextView_Fajr));
		assertEquals("06:33 AM", text(lagos, R.id.TextView_Sunrise));
		assertEquals("12:49 PM", text(lagos, R.id.TextView_Dhuhr));
		assertEquals("04:16 PM", text(lagos, R.id.TextView_Asr));
		assertEquals("07:03 PM", text(lagos, R.id.TextView_Maghrib));
		assertEquals("08:15 PM", text(lagos, R.id.TextView_Isha));
		assertEquals("Fajr", text(lagos, R.id.TextView06));

		// The tapped city wins over the one remembered from the last timetable
		PrayTimingsActivity kano = openCity("Kano", day);
		assertEquals("Kano", kano.getTitle());
		// Kano's coordinates give a different Fajr time. Its background index is 2 against Lagos's
		// 5, so the backgrounds differ too.
		assertNotEquals(text(lagos, R.id.TextView_Fajr), text(kano, R.id.TextView_Fajr));
		assertNotEquals(background(lagos), background(kano));
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicLocaleTitlesTheArabicName() {
		// Under the "ar" qualifier, the title comes from the Arabic column of the table.
		assertEquals("لاغوس", openCity("Lagos", null).getTitle());
	}

	@Implements(Activity.class)
	public static class ShadowUpActivity extends ShadowActivity {
		static Intent upIntent;

		@Implementation
		protected boolean navigateUpTo(Intent intent) {
			upIntent = intent;
			return true;
		}
	}

	@Test
	@Config(shadows = ShadowUpActivity.class)
	public void upGoesBackToTheCityList() {
		PrayTimingsActivity activity = openCity("Lagos", null);
		// android.R.id.home is the action bar's Up button.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(CityListActivity.class.getName(), ShadowUpActivity.upIntent.getComponent().getClassName());
	}

	@Test
	public void interstitialIsShownOncePerProcess() {
		PrayTimingsActivity activity = openCity("Lagos", null);
		assertTrue(Global.interstitial_isshown);
		// Shown already: the timetable started again does not touch the ad
		Global.interstitial = null;
		Robolectric.buildActivity(PrayTimingsActivity.class, activity.getIntent()).setup();
	}

	@Test
	public void toggleSchedulesAndCancelsTheDailyAlarm() {
		PrayTimingsActivity activity = openCity("Lagos", null);
		SharedPreferences settings = activity.getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Read before toggling. substring(0, 5) gives the "05:17" form, which is compared against
		// the alarm's hour and minute.
		String fajr = text(activity, R.id.TextView_Fajr);

		activity.findViewById(R.id.ToggleButton_Fajr).performClick();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The alarm is formatted in 24-hour time, so this comparison holds only for a morning
		// prayer such as Fajr. A PM time would give 13 against 01.
		assertEquals(fajr.substring(0, 5), String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The trigger must be in the future, so if today's Fajr has already passed, the alarm
		// falls on a later day.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
		assertEquals("Fajr alarm enabled", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.getBoolean("FAJR", false));

		activity.findViewById(R.id.ToggleButton_Fajr).performClick();
		// The second click cancels the alarm, so none remain.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals("Fajr alarm disabled", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.getBoolean("FAJR", true));
	}

	@Test
	public void alarmsBelongToOneCity() {
		openCity("Lagos", null).findViewById(R.id.ToggleButton_Fajr).performClick();
		// The Fajr flag stays on when Lagos is opened again.
		assertTrue(((ToggleButton) openCity("Lagos", null).findViewById(R.id.ToggleButton_Fajr)).isChecked());

		PrayTimingsActivity kano = openCity("Kano", null);
		assertFalse(((ToggleButton) kano.findViewById(R.id.ToggleButton_Fajr)).isChecked());
		kano.findViewById(R.id.ToggleButton_Dhuhr).performClick();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) kano.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Only Kano's Dhuhr alarm remains, so switching city cancelled Lagos's Fajr alarm.
		assertEquals(1, alarms.size());
		// The alarm's pending intent carries the prayer name that CityListActivity puts in the
		// notification.
		assertEquals("Dhuhr", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra(CityListActivity.INTENT_PRAYER));
		// Lagos's cancelled Fajr does not come back as on with Kano
		assertFalse(((ToggleButton) openCity("Kano", null).findViewById(R.id.ToggleButton_Fajr)).isChecked());

		// A name with a space finds its city; a second prayer there keeps the first one's alarm
		Global.CURRENT_SELECTED_CITY = -1;
		// The intent is built directly, bypassing the list. Because CURRENT_SELECTED_CITY is -1,
		// the activity must resolve "Ka no" by name.
		PrayTimingsActivity spaced = Robolectric.buildActivity(PrayTimingsActivity.class, new Intent().putExtra("CITY_SELECTED_1", "Ka no")).setup().get();
		spaced.findViewById(R.id.ToggleButton_Fajr).performClick();
		spaced.findViewById(R.id.ToggleButton_Asr).performClick();
		// One alarm per prayer, so the Fajr and Asr alarms exist together.
		assertEquals(2, shadowOf((AlarmManager) spaced.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	private Notification fireAlarm(PrayTimingsActivity activity) {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Replays the next alarm's saved intent as a fresh CityListActivity start, whose onCreate
		// posts the notification.
		Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		CityListActivity started = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		return shadowOf((NotificationManager) started.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
	}

	@Test
	public void alarmNotifiesWithTheChosenAzan() {
		PrayTimingsActivity activity = openCity("Lagos", null);
		activity.findViewById(R.id.ToggleButton_Asr).performClick();
		Notification first = fireAlarm(activity);
		assertEquals("Asr time in Lagos", first.extras.getString(Notification.EXTRA_TEXT));
		// No azan has been chosen yet, so "AZAN" defaults to 0, which is azan1.
		assertEquals(Uri.parse("android.resource://org.teldeno.NigeriaPrayer/" + R.raw.azan1), first.sound);

		activity.findViewById(R.id.btn_ChangeAzan).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		AzanListActivity azans = Robolectric.buildActivity(AzanListActivity.class, next).setup().get();
		// Tapping position 1 saves "AZAN" as 1, so the next notification uses AZAN_FILES[1], which
		// is azan2.
		azans.getListView().performItemClick(null, 1, 1);
		assertTrue(azans.isFinishing());
		assertEquals("Azan 2 chosen", ShadowToast.getTextOfLatestToast());
		assertEquals(Uri.parse("android.resource://org.teldeno.NigeriaPrayer/" + R.raw.azan2), fireAlarm(activity).sound);
	}

	@Test
	public void shareSendsTodaysTimes() {
		PrayTimingsActivity activity = openCity("Lagos", null);
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String message = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(message.startsWith("Prayer Timings in Lagos on " + text(activity, R.id.TextView_Date)));
		// Each time appears on its own line in the form " Name : time".
		assertTrue(message.contains(" Fajr : " + text(activity, R.id.TextView_Fajr) + "\n"));
		assertTrue(message.contains(" Isha : " + text(activity, R.id.TextView_Isha) + "\n"));
	}

	@Test
	public void settingsChangeTheNextTimetable() {
		// Opened with the default settings, Muslim World League and Shafi.
		PrayTimingsActivity before = openCity("Lagos", null);
		shadowOf(before).clickMenuItem(R.id.action_settings);
		Intent next = shadowOf(before).getNextStartedActivity();
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, next).setup().get();
		((ListPreference) settings.findPreference("calc_method")).setValue("UMM_AL_QURA");
		((ListPreference) settings.findPreference("asr_juristic")).setValue("HANAFI");

		PrayTimingsActivity after = openCity("Lagos", null);
		assertNotEquals(text(before, R.id.TextView_Fajr), text(after, R.id.TextView_Fajr));
		assertNotEquals(text(before, R.id.TextView_Isha), text(after, R.id.TextView_Isha));
		// Hanafi Asr comes later than Shafi Asr. Both times are "hh:mm PM" strings in the same
		// half of the day, so comparing the strings orders them by time.
		assertTrue(text(after, R.id.TextView_Asr).compareTo(text(before, R.id.TextView_Asr)) > 0);
	}
}
