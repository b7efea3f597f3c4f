/*
 * Checks DetailedPage against the local Places server from WithPlaces. A known reference fills the
 * name, address and rating views and the share intent; an unknown one ends with the progress
 * dialog closed and an error toast.
 */
package com.norrebex.GymFinderPro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailedPageTest extends WithPlaces {

	@Test
	public void showsNameAddressAndRatingAndSharesThePlacePage() throws Exception {
		DetailedPage activity = Robolectric.buildActivity(DetailedPage.class,
				new Intent().putExtra("reference", "ref-harbour-strength")).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.txtViwPlaceName);
		// The details load on a background thread, so the test pumps the main looper until the
		// name view has text.
		idleUntil(() -> name.getText().length() > 0);

		assertEquals("Harbour Strength Club", name.getText().toString());
		assertEquals("Havnegade 30, 1058 Copenhagen K, Denmark",
				((TextView) activity.findViewById(R.id.txtViwAddress)).getText().toString());
		assertEquals("4.1", ((TextView) activity.findViewById(R.id.txtViwRating)).getText().toString());
		assertEquals("Take a look at this place .https://maps.google.com/maps/place?cid=3003 . ",
				WithPlaces.sharedText(activity));
	}

	@Test
	public void unknownPlaceClosesTheDialogAndSaysSo() throws Exception {
		Robolectric.buildActivity(DetailedPage.class, new Intent().putExtra("reference", "ref-gone"))
				.setup();
		// ref-gone is not among the server's places, so the details call answers NOT_FOUND.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertEquals("Could not load the details", ShadowToast.getTextOfLatestToast());
	}
}
