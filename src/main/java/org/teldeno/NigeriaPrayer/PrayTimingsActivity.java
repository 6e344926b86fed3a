/*
 * Shows one city's prayer times for today and lets the user turn a daily alarm on or off for each
 * of seven times (Imsak, Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha). onCreate resolves the city row
 * in Global.ArrCityList, computes the times through Global.prayers_data, formats them into the
 * str* fields, and restores toggle states from SharedPreferences. onToggleClicked parses those
 * same formatted strings back into hour and minute, so its parsing depends on the "HH:mm marker"
 * shape that formatNormalLocaleTime produces. Alarms and the FAJR…ISHA flags belong to the single
 * city stored under CITYNAME. Each alarm is a PendingIntent that reopens CityListActivity.
 */
package org.teldeno.NigeriaPrayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrayTimingsActivity extends Activity {

	/**
	 * Obtained in onCreate; scheduleAlarm and cancelAlarm both depend on it being set before any
	 * toggle is clicked.
	 */
	private AlarmManager alarmManager;	
	/**
	 * Each time string has the form "HH:mm marker", where the marker is Global.data_am or
	 * Global.data_pm. Imsak additionally carries three leading spaces.
	 */
	private String strTimeFajr;
	private String strTimeDhuhr;
	private String strTimeAsr;
	private String strTimeMaghrib;
	private String strTimeIsha;
	private String strTimeImsak;
	private String strTimeSunrise;
	/**
	 * Display name of the city, from either the saved index or the launching intent. It is also
	 * the value stored under CITYNAME.
	 */
	String strSelectedCity;
	AdView adView;
	/**
	 * Row of Global.ArrCityList for the current city. It stays 0 (the int default) if no row name
	 * matches in onCreate.
	 */
	int iSelectedCity;
	
	
	/**
	 * Shows the shared interstitial at most once while Global.interstitial_isshown stays false. If
	 * the ad has not loaded yet, it tries again on the next start.
	 */
	@Override
	protected void onStart(){
		super.onStart();

		if(!Global.interstitial_isshown)
		{
			if (Global.interstitial.isLoaded()) {
			    Global.interstitial.show();
			    Global.interstitial_isshown = true;
			}
		}
	}
	
	/**
	 * Takes a formatted Fajr string such as "05:12 AM" and returns the time 10 minutes earlier,
	 * formatted as "HH:mm aa". Only the part before the first space is parsed, and the hour is
	 * used as hour-of-day.
	 */
	private String getImsakTime(String input){
		String[] tokens = input.split(" ");
		tokens = tokens[0].split(":");			
		Calendar calendar = Calendar.getInstance();       
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(tokens[1]));
		calendar.set(Calendar.SECOND, 0);
		// Calendar.add carries into the hour, so "05:03" becomes 04:53 and "00:05" rolls back to
		// 23:55 of the previous day.
		calendar.add(Calendar.MINUTE, -10);		
		
		// The aa marker comes from the default locale and the hour-of-day. formatNormalLocaleTime
		// later replaces it with Global.data_am or Global.data_pm.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm aa");
		return df.format(calendar.getTime());
	}
	
	/**
	 * Normalises "h:m marker" to two-digit "HH:mm" and appends the marker. The input needs a
	 * space, or tokens[1] throws. The hour is kept as given rather than converted, so "7:5 X"
	 * becomes "07:05" plus a marker. Any marker other than Global.data_pm becomes Global.data_am.
	 */
	private String formatNormalLocaleTime(String input){
		
		String[] tokens = input.split(" ");
		String tmp = tokens[0];
		String ampm = tokens[1];
		tokens = tmp.split(":");
		
		Calendar calendar = Calendar.getInstance();       
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(tokens[1]));
		calendar.set(Calendar.SECOND, 0);			
		
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		String newTime = df.format(calendar.getTime());
		
		// Exact, case-sensitive comparison. onCreate upper-cases its inputs before calling, so the
		// match depends on the case of the text_pm resource.
		if(ampm.equals(Global.data_pm))
			newTime += " " + Global.data_pm;
		else
			newTime += " " + Global.data_am;
		
		return newTime;
	}	
	
	/**
	 * Order matters here. Global.data_am and data_pm must be set before any formatNormalLocaleTime
	 * call, and iSelectedCity must be resolved before the coordinates, background and title are
	 * read from its row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pray_timings);
		
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("A11AF26A04731267F16AEEFF4AEDE516").addTestDevice("FC823107E9779CD2F1C1B894D1F8AD74")
				.build();

		adView.loadAd(adRequest);
		
		// Translation
    	Global.data_am = getResources().getString(R.string.text_am);
    	// These globals are read by formatNormalLocaleTime and onToggleClicked, so they are
    	// refreshed from resources on every create to follow the current language.
    	Global.data_pm = getResources().getString(R.string.text_pm);    	
    	Button button = (Button) findViewById(R.id.btn_ChangeAzan);     
    	
		button.setText(getResources().getString(R.string.text_change_azan));
    	button.setTextSize(15);
    	
		// Opens the azan selection screen. A failure to start it is only printed, not shown to the
		// user.
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(PrayTimingsActivity.this, AzanListActivity.class);   	
				try {
					startActivity(intent);		
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		});	
		
		setupActionBar();	
		alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = getIntent();		
		// A city index saved earlier in this process takes priority over the CITY_SELECTED_1
		// extra. If neither gives a name, the replaceAll below throws on null.
		if(Global.CURRENT_SELECTED_CITY != -1)
			strSelectedCity = Global.ArrCityList[Global.CURRENT_SELECTED_CITY][0];
		else
			strSelectedCity = intent.getStringExtra("CITY_SELECTED_1");

		// Look up the selected city's index in the city list
		String cityName =  strSelectedCity.replaceAll("\\s+",""); 
		// Only the whitespace-stripped name is compared against column 0. The first matching row
		// wins and is also saved in Global.CURRENT_SELECTED_CITY for later launches.
		for(int i = 0; i < Global.ArrCityList.length; i++){
			if(cityName.equals(Global.ArrCityList[i][0])){
				iSelectedCity = i;
				Global.CURRENT_SELECTED_CITY = i;
				break;
			}
		}
		
		// Get Image Index
		int imageIndex = 1;
		// Column 5 holds the background number. An empty or non-numeric value leaves the default
		// of 1.
		try{
			imageIndex = Integer.parseInt(Global.ArrCityList[iSelectedCity][5]);
		}catch(Exception ex){
			
		}
		
		int imageAssetID;
		// Maps the background number to a raw resource. Any value outside 1 to 10 falls back to
		// x1, and 9 and 10 share x9.
		switch(imageIndex){		
			case 1:  imageAssetID = R.raw.x1;
				break;
			case 2:  imageAssetID = R.raw.x2;
				break;
			case 3:  imageAssetID = R.raw.x5;
				break;
			case 4:  imageAssetID = R.raw.x4;
				break;
			case 5:  imageAssetID = R.raw.x5;
				break;
			case 6:  imageAssetID = R.raw.x6;
				break;
			case 7:  imageAssetID = R.raw.x7;
				break;
			case 8:  imageAssetID = R.raw.x8;
				break;
			case 9:  imageAssetID = R.raw.x9;
				break;
			case 10:  imageAssetID = R.raw.x9;
				break;
			default:
				imageAssetID = 	R.raw.x1;			
			
		}
		
		// End Get Image Index
				
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.LinearLayout1);
		ll.setBackgroundResource(imageAssetID);
				
		setTitle(strSelectedCity);
		
		// Read Prayer Timings from data Source based on prayer Configuration
		double latitude = Double.parseDouble(Global.ArrCityList[iSelectedCity][2]);
		double longitude = Double.parseDouble(Global.ArrCityList[iSelectedCity][3]);
		double timezone = Double.parseDouble(Global.ArrCityList[iSelectedCity][4]);

		// calculate the times
		ArrayList<String> prayerTimes = Global.prayers_data.getPrayerTimes(Global.prayer_calendar, latitude, longitude, timezone);
		// The list is read by position, using entries 0, 1, 2, 3, 5 and 6; entry 4 is not shown.
		// Upper-casing happens before formatting, so the marker check compares upper-case text.
		strTimeFajr = formatNormalLocaleTime(prayerTimes.get(0).toUpperCase());
		// Imsak is derived from the already formatted Fajr string, not from the list. The result
		// is formatted twice: once to shift it by 10 minutes and once to attach the data_am or
		// data_pm marker.
		strTimeImsak = "   " + formatNormalLocaleTime(getImsakTime(strTimeFajr));
		strTimeSunrise = formatNormalLocaleTime(prayerTimes.get(1).toUpperCase());
		strTimeDhuhr = formatNormalLocaleTime(prayerTimes.get(2).toUpperCase());
		strTimeAsr = formatNormalLocaleTime(prayerTimes.get(3).toUpperCase());
		strTimeMaghrib = formatNormalLocaleTime(prayerTimes.get(5).toUpperCase());
		strTimeIsha =formatNormalLocaleTime(prayerTimes.get(6).toUpperCase());
		
		Date todaysDate = new Date();
		// Uses the default locale, so day and month names follow the device language.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
		String formattedDate = formatter.format(todaysDate);
		
		TextView tvDate = (TextView) findViewById(R.id.TextView_Date);
		tvDate.setText(formattedDate);
		
		TextView tvFajr = (TextView) findViewById(R.id.TextView_Fajr);
		tvFajr.setText(strTimeFajr);
		tvFajr.setGravity(Gravity.RIGHT);
		
		TextView tvSunrise = (TextView) findViewById(R.id.TextView_Sunrise);
		tvSunrise.setText(strTimeSunrise);
		tvSunrise.setGravity(Gravity.RIGHT);
		
		TextView tvDhuhr = (TextView) findViewById(R.id.TextView_Dhuhr);
		tvDhuhr.setText(strTimeDhuhr);
		tvDhuhr.setGravity(Gravity.RIGHT);
		
		TextView tvAsr = (TextView) findViewById(R.id.TextView_Asr);
		tvAsr.setText(strTimeAsr);
		tvAsr.setGravity(Gravity.RIGHT);
		
		TextView tvMaghrib = (TextView) findViewById(R.id.TextView_Maghrib);
		tvMaghrib.setText(strTimeMaghrib);
		tvMaghrib.setGravity(Gravity.RIGHT);
		
		TextView tvIsha = (TextView) findViewById(R.id.TextView_Isha);
		tvIsha.setText(strTimeIsha);	
		tvIsha.setGravity(Gravity.RIGHT);
		
		SharedPreferences settings = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		String regCityName = settings.getString("CITYNAME", "");
		
		// Stored flags describe only the city saved under CITYNAME. For any other city, all
		// toggles are shown off, and the stored flags are left untouched until an alarm is
		// enabled.
		if(regCityName.trim().equals(strSelectedCity) ){
			setToggleButtons();
		}else{
			ToggleButton tbfajr = (ToggleButton) findViewById(R.id.ToggleButton_Fajr);
			tbfajr.setChecked(false);
			ToggleButton tbimsak = (ToggleButton) findViewById(R.id.ToggleButton_Imsak);
			tbimsak.setChecked(false);
			ToggleButton tbsunrise = (ToggleButton) findViewById(R.id.ToggleButton_Sunrise);
			tbsunrise.setChecked(false);
			ToggleButton tbdhuhr = (ToggleButton) findViewById(R.id.ToggleButton_Dhuhr);
			tbdhuhr.setChecked(false);
			ToggleButton tbasr = (ToggleButton) findViewById(R.id.ToggleButton_Asr);
			tbasr.setChecked(false);
			ToggleButton tbmaghrib = (ToggleButton) findViewById(R.id.ToggleButton_Maghrib);
			tbmaghrib.setChecked(false);
			ToggleButton tbisha = (ToggleButton) findViewById(R.id.ToggleButton_Isha);
			tbisha.setChecked(false);
		}	
		
		// Must run after the str* fields are set. It overwrites the title and is the only place
		// the Imsak text view is filled.
		decideDisplayLanguage();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Copies the seven stored flags onto their toggles. A missing key reads as off.
	 */
	private void setToggleButtons()
	{
		SharedPreferences settings = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);
		
		boolean fajr_value = settings.getBoolean("FAJR", false);
		boolean imsak_value = settings.getBoolean("IMSAK", false);
		boolean sunrise_value = settings.getBoolean("SUNRISE", false);
		boolean dhuhr_value = settings.getBoolean("DHUHR", false);
		boolean asr_value = settings.getBoolean("ASR", false);
		boolean maghrib_value = settings.getBoolean("MAGHRIB", false);
		boolean isha_value = settings.getBoolean("ISHA", false);
		
		ToggleButton tbfajr = (ToggleButton) findViewById(R.id.ToggleButton_Fajr);
		tbfajr.setChecked(fajr_value);
		
		ToggleButton tbimsak = (ToggleButton) findViewById(R.id.ToggleButton_Imsak);
		tbimsak.setChecked(imsak_value);
		
		ToggleButton tbsunrise = (ToggleButton) findViewById(R.id.ToggleButton_Sunrise);
		tbsunrise.setChecked(sunrise_value);
		
		ToggleButton tbdhuhr = (ToggleButton) findViewById(R.id.ToggleButton_Dhuhr);
		tbdhuhr.setChecked(dhuhr_value);
		
		ToggleButton tbasr = (ToggleButton) findViewById(R.id.ToggleButton_Asr);
		tbasr.setChecked(asr_value);
		
		ToggleButton tbmaghrib = (ToggleButton) findViewById(R.id.ToggleButton_Maghrib);
		tbmaghrib.setChecked(maghrib_value);
		
		ToggleButton tbisha = (ToggleButton) findViewById(R.id.ToggleButton_Isha);
		tbisha.setChecked(isha_value);			
	}
	
	/**
	 * Called from the layout for each toggle. On enable, it parses the displayed time, converts it
	 * to 24-hour form, and schedules a daily alarm. For example, "07:15" with the data_pm marker
	 * becomes 19:15, while 12 with that marker stays 12. On disable, it cancels the alarm and
	 * clears that prayer's flag.
	 */
	public void onToggleClicked(View view) {
	    boolean on = ((ToggleButton) view).isChecked();

	    int hour = 0;
		int minute = 0;
		String prayerName = "";
		String registryName = "";
		String ampm = "";
		
	    if (on) {
	    	switch(view.getId()){
				case R.id.ToggleButton_Imsak:	
					{
						// The Imsak string starts with three spaces, so it is trimmed first. In
						// "05:02 X" the colon is at 2 and the space at 5, which gives hour 5,
						// minute 2 and marker "X".
						String tmp = strTimeImsak.trim();
						int iStart =  tmp.indexOf(":");
						int iEnd =  tmp.indexOf(" ", iStart);
						String text =  tmp.substring(0, iStart);
						hour = Integer.parseInt(text);
						minute = Integer.parseInt(tmp.substring(iStart+1, iEnd));
						text =  tmp.substring(iEnd+1, tmp.length());
						ampm = text;		
						
						prayerName = "Imsak";
						registryName = "IMSAK";
					}
					break;
				case R.id.ToggleButton_Fajr:	
					{
						// The same slicing is used for every other prayer: digits before the colon
						// are the hour, digits up to the next space are the minute, and the rest
						// is the marker. A string with no colon or no following space would throw.
						int iStart =  strTimeFajr.indexOf(":");
						int iEnd =  strTimeFajr.indexOf(" ", iStart);
						String text =  strTimeFajr.substring(0, iStart);
						hour = Integer.parseInt(text);
					
						minute = Integer.parseInt(strTimeFajr.substring(iStart+1, iEnd));
						text =  strTimeFajr.substring(iEnd+1, strTimeFajr.length());
						ampm = text;			
						
						prayerName = "Fajr";
						registryName = "FAJR";
					}
					break;					
				case R.id.ToggleButton_Sunrise:
					{
						int iStart =  strTimeSunrise.indexOf(":");
						int iEnd =  strTimeSunrise.indexOf(" ", iStart);
						String text =  strTimeSunrise.substring(0, iStart);
						hour = Integer.parseInt(text);
					
						minute = Integer.parseInt(strTimeSunrise.substring(iStart+1, iEnd));
						text =  strTimeSunrise.substring(iEnd+1, strTimeSunrise.length());
						ampm = text;		
						
						prayerName = "Sunrise";
						registryName = "SUNRISE";
					}
					break;
				case R.id.ToggleButton_Dhuhr:	
					{
						int iStart =  strTimeDhuhr.indexOf(":");
						int iEnd =  strTimeDhuhr.indexOf(" ", iStart);
						String text =  strTimeDhuhr.substring(0, iStart);
						hour = Integer.parseInt(text);
					
						minute = Integer.parseInt(strTimeDhuhr.substring(iStart+1, iEnd));
						text =  strTimeDhuhr.substring(iEnd+1, strTimeDhuhr.length());
						ampm = text;	
						
						prayerName = "Dhuhr";
						registryName = "DHUHR";
					}
					break;
				case R.id.ToggleButton_Asr:	
					{
						int iStart =  strTimeAsr.indexOf(":");
						int iEnd =  strTimeAsr.indexOf(" ", iStart);
						String text =  strTimeAsr.substring(0, iStart);
						hour = Integer.parseInt(text);
					
						minute = Integer.parseInt(strTimeAsr.substring(iStart+1, iEnd));
						text =  strTimeAsr.substring(iEnd+1, strTimeAsr.length());
						ampm = text;		
						
						prayerName = "Asr";
						registryName = "ASR";
					}
					break;
				case R.id.ToggleButton_Maghrib:	
					{
						int iStart =  strTimeMaghrib.indexOf(":");
						int iEnd =  strTimeMaghrib.indexOf(" ", iStart);
						String text =  strTimeMaghrib.substring(0, iStart);
						hour = Integer.parseInt(text);
					
						minute = Integer.parseInt(strTimeMaghrib.substring(iStart+1, iEnd));
						text =  strTimeMaghrib.substring(iEnd+1, strTimeMaghrib.length());
						ampm = text;		
						
						prayerName = "Maghrib";
						registryName = "MAGHRIB";
					}
					break;
				case R.id.ToggleButton_Isha:	
					{
						int iStart =  strTimeIsha.indexOf(":");
						int iEnd =  strTimeIsha.indexOf(" ", iStart);
						String text =  strTimeIsha.substring(0, iStart);
						hour = Integer.parseInt(text);
					
						minute = Integer.parseInt(strTimeIsha.substring(iStart+1, iEnd));
						text =  strTimeIsha.substring(iEnd+1, strTimeIsha.length());
						ampm = text;		
						
						prayerName = "Isha";
						registryName = "ISHA";
					}
					break;				
			}		    
			
			// Convert to 24-hour time; 12 PM stays 12
			if(ampm.equals(Global.data_pm) && hour < 12)
				hour += 12;
			
			SharedPreferences settings = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);    		

			// CITYNAME is read before it is overwritten below. Alarms and toggle flags belong to
			// one city at a time, so enabling a prayer in a different city first cancels all seven
			// alarms of the stored city and clears their flags.
			String oldCity = settings.getString("CITYNAME", "");
			// The default value is "", so the very first enable also takes this branch and cancels
			// alarms under an empty city name.
			if(null != oldCity  && !oldCity.equals(strSelectedCity))
			{
				cancelAllAlarms(oldCity);
				settings.edit().putBoolean("FAJR", false).putBoolean("IMSAK", false).putBoolean("SUNRISE", false).putBoolean("DHUHR", false)
					.putBoolean("ASR", false).putBoolean("MAGHRIB", false).putBoolean("ISHA", false).commit();
			}
											
			// Scheduling happens before the flags are saved, so a throw here leaves the stored
			// toggle and city unchanged.
			scheduleAlarm(strSelectedCity, prayerName, hour, minute);
			
			// Save Some important Settings into Registry
			SharedPreferences.Editor editor = settings.edit();
	        // The flag and the city name are written together, making this city the owner of all
	        // stored flags.
	        editor.putBoolean(registryName, true);
	        editor.putString("CITYNAME", strSelectedCity);
	        // Commit the edits!
	        editor.commit();
	    
	    } else {
	    	// Only names are needed to cancel, because the alarm's identity comes from the prayer
	    	// name and not from the time.
	    	switch(view.getId()){
				case R.id.ToggleButton_Imsak:	
					{
						prayerName = "Imsak";
						registryName = "IMSAK";
					}
					break;
				case R.id.ToggleButton_Fajr:	
					{
						prayerName = "Fajr";
						registryName = "FAJR";
					}
					break;					
				case R.id.ToggleButton_Sunrise:
					{
						prayerName = "Sunrise";
						registryName = "SUNRISE";
					}
					break;
				case R.id.ToggleButton_Dhuhr:	
					{
						prayerName = "Dhuhr";
						registryName = "DHUHR";
					}
					break;
				case R.id.ToggleButton_Asr:	
					{
						prayerName = "Asr";
						registryName = "ASR";
					}
					break;
				case R.id.ToggleButton_Maghrib:	
					{
						prayerName = "Maghrib";
						registryName = "MAGHRIB";
					}
					break;
				case R.id.ToggleButton_Isha:	
					{
						prayerName = "Isha";
						registryName = "ISHA";
					}
					break;				
	    	}
	    	
	    	Toast.makeText(getApplicationContext(), prayerName + " " + getResources().getString(R.string.disable_alarm), Toast.LENGTH_LONG).show();
	    	// The city name is taken from the city list row rather than strSelectedCity. This does
	    	// not affect matching, since Android compares PendingIntents without their extras.
	    	cancelAlarm(Global.ArrCityList[iSelectedCity][0], prayerName);
	    	SharedPreferences settings = getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE);    		
			SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(registryName, false);	        
	        // Commit the edits!
	        editor.commit();
	    }
	}
	
	/**
	 * Cancels all seven request codes. Because extras are not part of PendingIntent identity, this
	 * cancels these alarms whatever city they were set for.
	 */
	private void cancelAllAlarms(String city_name)
	{
		cancelAlarm(city_name, "Fajr");
		cancelAlarm(city_name, "Imsak");
		cancelAlarm(city_name, "Sunrise");
		cancelAlarm(city_name, "Dhuhr");
		cancelAlarm(city_name, "Asr");
		cancelAlarm(city_name, "Maghrib");
		cancelAlarm(city_name, "Isha");		
	}
	
	/**
	 * Builds the same intent and request code as scheduleAlarm so the system resolves the same
	 * PendingIntent, then removes its alarm.
	 */
	private void cancelAlarm(String city_name, String prayer_name)
	{
		Intent intent = new Intent(this, CityListActivity.class);		
		intent.putExtra(CityListActivity.INTENT_NOTIFY, true);		
		intent.putExtra(CityListActivity.INTENT_CITY, city_name);
		intent.putExtra(CityListActivity.INTENT_PRAYER, prayer_name);
		
    	int id;
    	
    	// The request code is the first letter's char code: F=70, S=83, D=68, A=65, M=77, I=73.
    	// Imsak and Isha both start with I, so Imsak uses 987 to avoid replacing the Isha alarm.
    	if(prayer_name.equals("Imsak"))
    		id = 987;
    	else
    		id = prayer_name.charAt(0);
    	
        // With flags 0 this returns the existing PendingIntent, or creates an equal one. Either
        // way, cancel finds the alarm registered under that identity.
        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, 0);       
        alarmManager.cancel(pIntent); 		
	}
	
	/**
	 * Registers a wake-up alarm that opens CityListActivity with notify, city and prayer extras.
	 * It first fires at the next occurrence of hour:minute and then repeats every 24 hours from
	 * that first trigger.
	 */
	private void scheduleAlarm(String city_name, String prayer_name, int hour, int minute) {  
	    
		Intent intent = new Intent(this, CityListActivity.class);		
		intent.putExtra(CityListActivity.INTENT_NOTIFY, true);		
		intent.putExtra(CityListActivity.INTENT_CITY, city_name);
		intent.putExtra(CityListActivity.INTENT_PRAYER, prayer_name);
		
    	int id;
    	
    	if(prayer_name.equals("Imsak"))
    		id = 987;
    	else
    		id = prayer_name.charAt(0);
    	
        // A cancel may have made this PendingIntent already; its extras take this city and prayer
        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	    // Starts from today's date, so only the clock time comes from the arguments. The
	    // milliseconds field keeps its current value.
	    Calendar calendar = Calendar.getInstance();       
	    calendar.set(Calendar.HOUR_OF_DAY, hour);
	    calendar.set(Calendar.MINUTE, minute);
	    calendar.set(Calendar.SECOND, 0);		
	    
	    // If today's time has already passed, start tomorrow
	    if(calendar.getTimeInMillis() < System.currentTimeMillis())
	    	calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
			    
	       		    
	    Toast.makeText(getApplicationContext(), prayer_name + " " + getResources().getString(R.string.enable_alarm), Toast.LENGTH_LONG).show();
	    
	    // The repeating interval is fixed at one day, so later days reuse this clock time rather
	    // than each day's computed prayer time.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);	       	    
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// The action bar exists only from Honeycomb on. On older versions no Up button is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Show the Up button in the action bar.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pray_timings, menu);
		return true;
	}
	
	/**
	 * For an Arabic default locale the title uses column 1 of the city row; otherwise it uses the
	 * selected name. It then refreshes the button, the seven time texts and the seven prayer
	 * labels from resources at size 25.
	 */
	private void decideDisplayLanguage(){
		
		String language = Locale.getDefault().getLanguage();		
		if(language.equals("ar"))
		{
			setTitle(Global.ArrCityList[iSelectedCity][1]);
		}
		else
		{
			setTitle(strSelectedCity);
		}
		
		Button button = (Button) findViewById(R.id.btn_ChangeAzan);		
        button.setText(getResources().getString(R.string.text_change_azan));
        button.setTextSize(15);		
        
        TextView tvFajr = (TextView) findViewById(R.id.TextView_Fajr);
        tvFajr.setText(strTimeFajr);
        
		// The Imsak time view is filled only here. onCreate fills the other six before this call
		// and again here.
		TextView tvImsak = (TextView) findViewById(R.id.TextView_Imsak);
		tvImsak.setText(strTimeImsak);
		
		TextView tvSunrise = (TextView) findViewById(R.id.TextView_Sunrise);
		tvSunrise.setText(strTimeSunrise);
		
		TextView tvDhuhr = (TextView) findViewById(R.id.TextView_Dhuhr);
		tvDhuhr.setText(strTimeDhuhr);
		
		TextView tvAsr = (TextView) findViewById(R.id.TextView_Asr);
		tvAsr.setText(strTimeAsr);
		
		TextView tvMaghrib = (TextView) findViewById(R.id.TextView_Maghrib);
		tvMaghrib.setText(strTimeMaghrib);
		
		TextView tvIsha = (TextView) findViewById(R.id.TextView_Isha);
		tvIsha.setText(strTimeIsha);
		
		TextView tv01 = (TextView) findViewById(R.id.TextView01);
		tv01.setTextSize(25);
		tv01.setText(getResources().getString(R.string.text_sunrise));
		
		TextView tv02 = (TextView) findViewById(R.id.TextView02);
		tv02.setTextSize(25);
		tv02.setText(getResources().getString(R.string.text_dhuhr));
		
		TextView tv03 = (TextView) findViewById(R.id.TextView03);
		tv03.setTextSize(25);
		tv03.setText(getResources().getString(R.string.text_asr));
		
		TextView tv04 = (TextView) findViewById(R.id.TextView04);
		tv04.setTextSize(25);
		tv04.setText(getResources().getString(R.string.text_maghrib));
		
		TextView tv05 = (TextView) findViewById(R.id.TextView05);
		tv05.setTextSize(25);
		tv05.setText(getResources().getString(R.string.text_isha));
		
		TextView tv06 = (TextView) findViewById(R.id.TextView06);
		tv06.setTextSize(25);
		tv06.setText(getResources().getString(R.string.text_fajr));
		
		TextView tv66 = (TextView) findViewById(R.id.TextView66);
		tv66.setTextSize(25);
		tv66.setText(getResources().getString(R.string.text_imsak));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation returns to the parent activity with a slide animation. Share sends today's
		// times as plain text, and settings opens UserSettingActivity with request code 1.
		switch (item.getItemId()) {
		case android.R.id.home:		
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(android.R.anim.slide_in_left,
									  android.R.anim.slide_out_right);
			
			return true;
			
		// The shared text uses the formatted strings as displayed, covering six times. Imsak is
		// not included.
		case R.id.action_share:

			Date todaysDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
			String formattedDate = formatter.format(todaysDate);
					
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Prayer Timings in "+strSelectedCity);
			// The subject and body are fixed English text around the city name and date,
			// regardless of the display language.
			String strMessage = "Prayer Timings in " + strSelectedCity + " on " + formattedDate + " is " + "\n" + 
					" Fajr : " + strTimeFajr + "\n" + " Sunrise : " + strTimeSunrise + 
					"\n" + " Dhuhr : " + strTimeDhuhr + "\n" + " Asr : " + strTimeAsr +
					"\n" + " Maghrib : " + strTimeMaghrib + "\n" + " Isha : " + strTimeIsha + 
					"\n" ; 
			
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, strMessage);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));

			break;
		// A failure to start the settings screen is only printed. The method still returns true,
		// marking the item as handled.
		case R.id.action_settings:
			try {
				Intent i = new Intent(this, UserSettingActivity.class);
				startActivityForResult(i, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
}
