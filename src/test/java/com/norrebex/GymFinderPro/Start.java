/*
 * Prints for a person at the console instead of asserting. It places the device, lets MainActivity
 * search and prints each row with its open status. When a row is chosen, it taps that row and
 * builds the details activity from the very intent that was started. It then prints that page as
 * plain text, every link and the share text.
 */
package com.norrebex.GymFinderPro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.widget.ListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the Places stand-in, as the README's start command:
 * -Dlocation=LAT,LNG puts the device there and prints the rows the launcher lists; -Drow=N then
 * taps row N and prints what the details page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends WithPlaces {

	@Test
	public void run() throws Exception {
		// Without -Dlocation it uses the point the tests use; a value without a comma fails at
		// at[1].
		String[] at = System.getProperty("location", "55.6761,12.5683").split(",");
		deviceAt(Double.parseDouble(at[0]), Double.parseDouble(at[1]));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.lv_places);
		idleUntil(() -> list.getAdapter() != null);
		System.out.println("Gyms near " + at[0] + "," + at[1] + ":");
		for (int i = 0; i < list.getCount(); i++) {
			HospitalInfo place = (HospitalInfo) list.getItemAtPosition(i);
			System.out.println((i + 1) + ". " + place.getHospitalName() + " | " + place.getAddress()
					+ " | " + place.getdistance() + " | " + place.getOpen_now());
		}
		if (System.getProperty("row") == null)
			return;

		// Rows are printed from 1, so -Drow=2 taps position 1.
		list.performItemClick(null, Integer.parseInt(System.getProperty("row")) - 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, intent)
				.setup().get();
		String html = page(details);
		System.out.println("\nDetails page (reference " + intent.getStringExtra("reference") + "):");
		// Rendering as text turns images into object-replacement characters; the regex strips
		// those and trailing whitespace at each line end.
		System.out.println(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString()
				.replaceAll("[\uFFFC\\s]*\n", "\n").trim());
		// Links are listed separately because the text rendering drops href targets; the pattern
		// matches the single-quoted hrefs the page writes.
		for (Matcher link = Pattern.compile("href='([^']*)'").matcher(html); link.find();)
			System.out.println("link: " + link.group(1));
		System.out.println("share: " + sharedText(details));
	}
}
