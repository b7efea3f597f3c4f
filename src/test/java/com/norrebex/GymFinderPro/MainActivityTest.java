/*
 * Drives MainActivity under Robolectric with WithPlaces' server. One test places the device at a
 * granted fix, checks the rows come nearest first, and checks that a tap starts
 * PlaceDetailsActivity with that row's reference. The other test starts without permission and
 * checks the request and the empty list. It then grants permission, answers the callback and
 * supplies a fix, after which the search runs.
 */
package com.norrebex.GymFinderPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithPlaces {

	/**
	 * Waits for onPostExecute to set the adapter, then builds each row view and joins its title,
	 * address and distance with " | ", giving one string per row in adapter order.
	 */
	private static List<String> rows(ListView list) throws Exception {
		idleUntil(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.address)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.distance)).getText());
		}
		return rows;
	}

	@Test
	public void listsNearbyGymsNearestFirstAndOpensTheTappedOne() throws Exception {
		deviceAt(55.6761, 12.5683);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_places);

		assertEquals(Arrays.asList("Iron Temple Gym | Vestergade 12, Copenhagen | 0.4 km",
				"Harbour Strength Club | Havnegade 30, Copenhagen | 1.2 km",
				"Corner Gym | Baggesensgade 4, Copenhagen | 2.4 km"), rows(list));

		// Position 1 is the second row, Harbour Strength Club, because the list is nearest first.
		// The view argument can be null since MainActivity's listener only reads the position.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaceDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("ref-harbour-strength", started.getStringExtra("reference"));
	}

	@Test
	public void asksForLocationThenSearchesAtTheNextFix() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(permission.ACCESS_FINE_LOCATION,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		ListView list = (ListView) activity.findViewById(R.id.lv_places);
		assertNull(list.getAdapter());

		// The shadow grant and the callback's result agree, as on a device where the user
		// accepted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
		activity.onRequestPermissionsResult(1, new String[] {permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_GRANTED});
		// No last known fix is set in this test, so findLocation asks for one update, and this
		// simulated fix is what starts the search.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(55.6761);
		fix.setLongitude(12.5683);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		assertEquals(3, rows(list).size());
	}
}
