/*
 * Gives the Robolectric tests and Start one local Places server per class, plus shared helpers.
 * startPlaces must run before any activity builds a request URL, since MainActivity reads
 * places.address at each search; stopPlaces frees the port afterwards. deviceAt prepares
 * permission and fix before MainActivity is created. page and sharedText read what the details
 * activities produce, after idleUntil has let their background work finish.
 */
package com.norrebex.GymFinderPro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import places.PlacesStub;

/** Points the app's Places address at the stand-in for the tests of a class. */
public abstract class WithPlaces {

	static PlacesStub places;

	@BeforeClass
	public static void startPlaces() throws Exception {
		places = new PlacesStub();
		System.setProperty("places.address", places.address());
	}

	@AfterClass
	public static void stopPlaces() {
		places.stop();
	}

	/** Grants the location permission and makes the device's last known fix lat,lng. */
	static void deviceAt(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION);
		// With the fix cached before the activity is created, findLocation takes the immediate
		// path and searches in onCreate.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The text of the ACTION_SEND that the activity's share item holds. */
	static String sharedText(Activity activity) {
		// ShareActionProvider keeps its share intent in the ActivityChooserModel for this default
		// history file, so this reads what the activity set.
		Intent intent = ActivityChooserModel.get(activity,
				ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		// Anything other than a plain-text send gives null, so a wrong intent fails the test's
		// string comparison.
		return Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())
				? intent.getStringExtra(Intent.EXTRA_TEXT) : null;
	}

	/** The HTML that the details page shows once it has loaded and closed its progress dialog. */
	static String page(PlaceDetailsActivity activity) throws InterruptedException {
		ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.wv_place_details));
		idleUntil(() -> webView.getLastLoadDataWithBaseURL() != null);
		// The activity must already have dismissed its progress dialog when the page data is
		// there.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return webView.getLastLoadDataWithBaseURL().data;
	}

	/** Runs the main looper until done holds: AsyncTasks work on real threads. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 10 s. Each pass runs the main looper's queued work, so
		// onPostExecute gets its turn; a download that ends within 10 s still passes.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
