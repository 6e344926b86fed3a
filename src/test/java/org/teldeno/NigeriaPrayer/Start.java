/*
 * launch creates an activity from its class name by reflection, runs it through setup, prints its
 * title and walks its view tree. print writes every adapter item of a list, each horizontal row's
 * texts joined by tabs, and any other text view on its own line. The tap option reuses the list
 * click and takes the intent that Robolectric recorded to open the next screen.
 */
package org.teldeno.NigeriaPrayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: resolves the manifest's launcher, starts it and
 * prints its screen. With -Dtap=City it then taps that city and prints the timetable it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the lookup to this app's own launcher activity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		Activity activity = launch(context.getPackageManager().resolveActivity(main, 0).activityInfo.name, main);

		String tap = System.getProperty("tap");
		// Without the property, only the first screen is printed.
		if(tap != null)
		{
			ListAdapter adapter = ((ListActivity) activity).getListAdapter();
			for(int i = 0; i < adapter.getCount(); i++)
				if(tap.equals(adapter.getItem(i)))
					((ListActivity) activity).getListView().performItemClick(null, i, i);
			// If no row equals the tapped name, next is null and the following line throws.
			Intent next = shadowOf(activity).getNextStartedActivity();
			launch(next.getComponent().getClassName(), next);
		}
	}

	private static Activity launch(String name, Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		System.out.println("== " + activity.getTitle());
		print(activity.findViewById(android.R.id.content));
		return activity;
	}

	private static void print(View view) {
		// AdapterView is checked before ViewGroup because it is one too. Its adapter lists all
		// items, not just the rows on screen.
		if(view instanceof AdapterView)
		{
			ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
			for(int i = 0; i < adapter.getCount(); i++)
				System.out.println(adapter.getItem(i));
		}
		else if(view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL)
		{
			StringBuilder line = new StringBuilder();
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				line.append(((TextView) ((ViewGroup) view).getChildAt(i)).getText()).append("\t");
			// trim removes the trailing tab.
			System.out.println(line.toString().trim());
		}
		else if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
		else if(view instanceof TextView)
			System.out.println(((TextView) view).getText());
	}
}
