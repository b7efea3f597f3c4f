/*
 * Checks that getOpen_now maps the open_now string "true" to "Open Now", "false" to "Closed", and
 * null to null.
 */
package com.norrebex.GymFinderPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HospitalInfoTest {

	private static String openStatus(String open_now) {
		return new HospitalInfo("Gym", "Street 1", "4.0", "0.5 km", 500f, "ref", open_now).getOpen_now();
	}

	@Test
	public void openStatusFollowsOpenNow() {
		assertEquals("Open Now", openStatus("true"));
		assertEquals("Closed", openStatus("false"));
		assertNull(openStatus(null));
	}
}
