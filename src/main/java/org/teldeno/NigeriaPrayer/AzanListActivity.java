/*
 * Shows the names from R.array.azan_names in a list; a tap saves the tapped position under "AZAN"
 * in the app's private preferences, shows a toast with the chosen name and closes the screen.
 */
package org.teldeno.NigeriaPrayer;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lists the azans; the one tapped is saved and sounds with the prayer alarms.
 */
public class AzanListActivity extends ListActivity {

	/**
	 * The saved list position indexes this array, so the i-th name in azan_names must match the
	 * i-th file here.
	 */
	public static final int[] AZAN_FILES = { R.raw.azan1, R.raw.azan2, R.raw.azan3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.azan_names)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// commit writes synchronously, so the new choice is stored before finish and before any
		// later alarm reads it.
		getSharedPreferences(Global.REGISTRY_NAME, Context.MODE_PRIVATE).edit().putInt("AZAN", position).commit();
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.azan_chosen, l.getItemAtPosition(position)), Toast.LENGTH_LONG).show();
		finish();
	}
}
