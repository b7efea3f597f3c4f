/*
 * Finds the device's location, asks the Places nearby search there for gyms within 5 km and lists
 * them nearest first. Tapping a row starts PlaceDetailsActivity with that place's reference.
 * onCreate searches at once when fine location is already granted; otherwise the search waits for
 * onRequestPermissionsResult. findLocation feeds onLocationChanged with a fix, and
 * onLocationChanged runs PlacesTask, which downloads and sorts off the main thread and hands the
 * rows to onPostExecute.
 */
package com.norrebex.GymFinderPro;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's start: lists the gyms near the device's location, nearest first, and opens a gym's
 * details page when its row is tapped.
 */
public class MainActivity extends Activity implements LocationListener {

	private static final int REQUEST_CODE = 1;
	ListView mLvPlaces;
	/**
	 * The rows in adapter order, so a tapped position indexes this list directly; it stays empty
	 * until onPostExecute replaces it.
	 */
	ArrayList<HospitalInfo> arrPlaces = new ArrayList<HospitalInfo>();
	/**
	 * The fix the search was made at. PlacesTask measures every distance from it, so it is set
	 * before the task starts.
	 */
	Location mLocation;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mLvPlaces = (ListView) findViewById(R.id.lv_places);
		mLvPlaces.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, PlaceDetailsActivity.class);
				intent.putExtra("reference", arrPlaces.get(position).reference);
				startActivity(intent);
			}
		});

		if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			findLocation();
		else
			requestPermissions(new String[] {permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults is empty when the request is cancelled, and a denial leaves the list
		// without an adapter.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			findLocation();
	}

	/** Searches around the last known fix, or waits for the next one. */
	void findLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// A cached fix searches at once. Otherwise one update is asked for, and the null looper
		// delivers it on the calling thread's looper.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null)
			onLocationChanged(location);
		else
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		// places.address, which the tests point at their local server, supplies only the scheme
		// and host; the query covers 5000 m around the fix for type gym.
		String url = System.getProperty("places.address", "https://maps.googleapis.com")
				+ "/maps/api/place/nearbysearch/json?location=" + location.getLatitude() + ","
				+ location.getLongitude() + "&radius=5000&types=gym&sensor=true&key=YOUR_API_KEY";
		new PlacesTask().execute(url);
	}

	/** Downloads the nearby search and turns its results into list entries, nearest first. */
	private class PlacesTask extends AsyncTask<String, Integer, ArrayList<HospitalInfo>> {

		@Override
		protected ArrayList<HospitalInfo> doInBackground(String... url) {
			ArrayList<HospitalInfo> places = new ArrayList<HospitalInfo>();
			try {
				Scanner scanner = new Scanner(new URL(url[0]).openStream(), "UTF-8").useDelimiter("\\A");
				JSONArray jPlaces = new JSONObject(scanner.next()).getJSONArray("results");
				scanner.close();

				for (int i = 0; i < jPlaces.length(); i++) {
					JSONObject jPlace = jPlaces.getJSONObject(i);
					// geometry, name and reference are required, so a missing one throws and stops
					// the loop, keeping the places parsed before it. vicinity and rating fall back
					// to "" and open_now to null.
					JSONObject jLocation = jPlace.getJSONObject("geometry").getJSONObject("location");
					JSONObject jHours = jPlace.optJSONObject("opening_hours");
					Location placeLocation = new Location("");
					placeLocation.setLatitude(jLocation.getDouble("lat"));
					placeLocation.setLongitude(jLocation.getDouble("lng"));
					float dist = mLocation.distanceTo(placeLocation);

					// The distance is kept twice: for example 1234.5 m is shown as "1.2 km", while
					// the raw metres drive the sort.
					places.add(new HospitalInfo(jPlace.getString("name"), jPlace.optString("vicinity"),
							jPlace.optString("rating"), String.format("%.1f km", dist / 1000), dist,
							jPlace.getString("reference"),
							jHours == null ? null : jHours.optString("open_now", null)));
				}
			} catch (Exception e) {
				// Network, JSON and missing-field failures are only logged; the list then shows
				// whatever was parsed, which may be nothing.
				Log.d("Background Task", e.toString());
			}
			Collections.sort(places, new Comparator<HospitalInfo>() {
				public int compare(HospitalInfo a, HospitalInfo b) {
					return Float.compare(a.dist, b.dist);
				}
			});
			return places;
		}

		@Override
		protected void onPostExecute(ArrayList<HospitalInfo> places) {
			arrPlaces = places;
			mLvPlaces.setAdapter(new PlaceListAdapter(MainActivity.this, R.layout.list_item, places));
		}
	}
}
