/*
 * Turns a Places details response into a flat map of strings and a list of ReviewInfo. Both
 * methods read the same top-level result object, so a response without it throws JSONException
 * from either.
 */
package com.norrebex.GymFinderPro;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "result" of a Places details response.
 */
public class PlaceDetailsJSONParser {

	/**
	 * The place's fields under the keys the activities read. A missing phone gives "", so the
	 * tel: link stays empty; any other missing field gives null.
	 */
	public HashMap<String, String> parse(JSONObject jObject) throws JSONException {
		// result, geometry and location are required and throw when missing; opening_hours is
		// optional.
		JSONObject jPlace = jObject.getJSONObject("result");
		JSONObject jLocation = jPlace.getJSONObject("geometry").getJSONObject("location");
		JSONObject jHours = jPlace.optJSONObject("opening_hours");
		HashMap<String, String> hPlaceDetails = new HashMap<String, String>();

		for (String key : new String[] {"name", "icon", "vicinity", "formatted_address", "website",
				"rating", "international_phone_number", "url"}) {
			// The null fallback stores absent keys as null values, so callers can tell an absent
			// field from an empty one.
			hPlaceDetails.put(key, jPlace.optString(key, null));
		}
		hPlaceDetails.put("formatted_phone", jPlace.optString("formatted_phone_number"));
		// getString renders the numbers as text, for example 55.5 becomes "55.5".
		hPlaceDetails.put("lat", jLocation.getString("lat"));
		hPlaceDetails.put("lng", jLocation.getString("lng"));
		hPlaceDetails.put("open_now", jHours == null ? null : jHours.optString("open_now", null));
		return hPlaceDetails;
	}

	/** The place's reviews, an empty list when it has none. */
	public ArrayList<ReviewInfo> parseReview(JSONObject jObject) throws JSONException {
		ArrayList<ReviewInfo> arrReview = new ArrayList<ReviewInfo>();
		JSONArray jReviews = jObject.getJSONObject("result").optJSONArray("reviews");

		// A missing reviews array ends the loop at once, which gives the empty list.
		for (int i = 0; jReviews != null && i < jReviews.length(); i++) {
			ReviewInfo objReviewInfo = new ReviewInfo();
			objReviewInfo.author_name = jReviews.getJSONObject(i).optString("author_name");
			objReviewInfo.text = jReviews.getJSONObject(i).optString("text");
			arrReview.add(objReviewInfo);
		}
		return arrReview;
	}
}
