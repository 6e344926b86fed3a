/*
 * Shows the preference screen from R.xml.user_settings. Its "calc_method" and "asr_juristic"
 * values are read from the default preferences on the next city tap.
 */
package org.teldeno.NigeriaPrayer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The calculation method and the Asr juristic method of the prayer times.
 */
public class UserSettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.user_settings);
	}
}
