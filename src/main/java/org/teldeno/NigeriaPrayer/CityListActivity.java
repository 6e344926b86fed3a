/*
 * Lists the city names from Global.ArrCityList. A tap loads the saved calculation settings into
 * the shared Global.prayers_data, resets the date to today and starts PrayTimingsActivity with the
 * city's name. Prayer alarms also start this activity: when the intent carries INTENT_NOTIFY set
 * to true, onCreate posts a notification that plays the azan saved by AzanListActivity. The
 * interstitial ad in Global is created and loaded by the first onCreate of the process.
 */
package org.teldeno.NigeriaPrayer;

import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Madhab;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class CityListActivity extends ListActivity {

	/**
	 * These are extra keys on the alarm's intent. When INTENT_NOTIFY is missing or false, the
	 * launch is an ordinary one.
	 */
	public static final String INTENT_NOTIFY = "INTENT_NOTIFY";
	public static final String INTENT_CITY = "INTENT_CITY";
	public static final String INTENT_PRAYER = "INTENT_PRAYER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Column 0 holds the English name, so each list position equals its row index in
		// ArrCityList, which onListItemClick depends on.
		String[] cities = new String[Global.ArrCityList.length];
		for(int i = 0; i < cities.length; i++)
			cities[i] = Global.ArrCityList[i][0];
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));

		// Global is static, so later launches and alarm starts reuse the same ad.
		if(Global.interstitial == null)
		{
			Global.interstitial = new InterstitialAd(this);
			Global.interstitial.loadAd(new AdRequest.Builder().build());
		}

		// Started by a prayer alarm
		Intent intent = getIntent();
		if(intent.getBooleanExtra(INTENT_NOTIFY, false))
			showNotification(intent.getStringExtra(INTENT_PRAYER), intent.getStringExtra(INTENT_CITY));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A fresh calendar makes the timetable show today, replacing any date left in Global.
		Global.prayer_calendar = Calendar.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// valueOf throws IllegalArgumentException when the stored string is not an enum constant
		// name. Setting values must therefore be names such as "UMM_AL_QURA" or "HANAFI".
		Global.prayers_data.calcMethod = CalculationMethod.valueOf(prefs.getString("calc_method", "MUSLIM_WORLD_LEAGUE"));
		Global.prayers_data.asrJuristic = Madhab.valueOf(prefs.getString("asr_juristic", "SHAFI"));

		// The tapped city is taken from the extra, not the one remembered from the last timetable
		Global.CURRENT_SELECTED_CITY = -1;
		Intent intent = new Intent(this, PrayTimingsActivity.class);
		intent.putExtra("CITY_SELECTED_1", Global.ArrCityList[position][0]);
		startActivity(intent);
	}

	private void showNotification(String prayer_name, String city_name) {
		SharedPreferences settings = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		// Falls back to index 0, the first azan, when none has been chosen.
		int azan = AzanListActivity.AZAN_FILES[settings.getInt("AZAN", 0)];

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(prayer_name)
				.setContentText(getResources().getString(R.string.text_notify, prayer_name, city_name))
				.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + azan))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is always 1, so each new prayer notification replaces the previous one instead of
		// stacking.
		manager.notify(1, notification);
	}
}
