/*
 * Feeds the parser a result holding only name and geometry, then checks the defaults: lat and lng
 * as text, an empty formatted phone, a null website and open status, and no reviews.
 */
package com.norrebex.GymFinderPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsJSONParserTest {

	@Test
	public void missingFieldsAndNoReviews() throws Exception {
		// geometry.location is the least the parser accepts; without it parse throws.
		JSONObject details = new JSONObject("{\"status\":\"OK\",\"result\":{\"name\":\"Bare Gym\","
				+ "\"geometry\":{\"location\":{\"lat\":55.5,\"lng\":12.25}}}}");
		HashMap<String, String> place = new PlaceDetailsJSONParser().parse(details);

		assertEquals("Bare Gym", place.get("name"));
		assertEquals("55.5", place.get("lat"));
		assertEquals("12.25", place.get("lng"));
		assertEquals("", place.get("formatted_phone"));
		assertNull(place.get("website"));
		assertNull(place.get("open_now"));
		assertTrue(new PlaceDetailsJSONParser().parseReview(details).isEmpty());
	}
}
