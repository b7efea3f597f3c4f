/*
 * Opens PlaceDetailsActivity for references the WithPlaces server knows and inspects the HTML
 * loaded into its WebView and the text it shares. The cases are a full gym page, a gym with no
 * reviews, website or phone, and an unknown reference.
 */
package com.norrebex.GymFinderPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsActivityTest extends WithPlaces {

	private PlaceDetailsActivity open(String reference) {
		return Robolectric.buildActivity(PlaceDetailsActivity.class,
				new Intent().putExtra("reference", reference)).setup().get();
	}

	@Test
	public void showsTheGymsPageAndSharesItsPlacePage() throws Exception {
		PlaceDetailsActivity activity = open("ref-iron-temple");
		String html = page(activity);

		// Each fragment is also the failure message, so a miss names what is absent. The review is
		// expected HTML-escaped (&amp;, &lt;, &gt;).
		for (String part : new String[] {"<h4>Iron Temple Gym</h4>",
				"Vestergade 12, 1456 Copenhagen K, Denmark", "Rating :4.6", "href='tel:33123456'",
				"href='geo:55.68,12.57'", "href='http://irontemple.example.com/'",
				"href='https://maps.google.com/maps/place?cid=3002'", "Mette Holm",
				"Clean &amp; friendly, free weights &lt;everywhere&gt;.", "Busy after work."}) {
			assertTrue(part, html.contains(part));
		}
		// Reviews must appear in the order of the response.
		assertTrue(html.indexOf("Mette Holm") < html.indexOf("Jonas"));
		assertEquals("Take a look at this place .https://maps.google.com/maps/place?cid=3002 . ",
				sharedText(activity));
	}

	@Test
	public void gymWithoutReviewsWebsiteOrPhone() throws Exception {
		String html = page(open("ref-corner-gym"));

		assertTrue(html.contains("--- No Reviews ---"));
		// A missing website reaches the link as the printed null, and a missing phone as an empty
		// tel: link, matching the parser's null and "" defaults.
		assertTrue(html.contains("href='null'"));
		assertTrue(html.contains("href='tel:'"));
		assertTrue(html.contains("<h4>Corner Gym</h4>"));
	}

	@Test
	public void unknownPlaceClosesTheDialogAndSaysSo() throws Exception {
		open("ref-gone");
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertEquals("Could not load the details", ShadowToast.getTextOfLatestToast());
	}
}
