/*
 * Stand-in for the Google Places web service, which can't be reached here. It serves the two
 * calls the app makes, place details and nearby search, from the places in stubs/places.json,
 * over HTTP on a free loopback port and in the service's JSON shape.
 */
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request's query is decoded and routed by path suffix: details matches the reference field
 * against the loaded array, nearby filters it by type and great-circle distance, and any other
 * path gets 404.
 */
public class PlacesStub {

	/** The fields a nearby search result carries; details carry the whole place. */
	private static final String[] NEARBY_FIELDS = {"reference", "name", "icon", "vicinity", "rating",
			"types", "geometry", "opening_hours"};

	private final JSONArray places;
	private final HttpServer server;

	public PlacesStub() throws Exception {
		places = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/places.json")),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/maps/api/place/", this::handle);
		server.start();
	}

	/** What the app's "places.address" setting is set to. */
	public String address() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
			}
			String path = exchange.getRequestURI().getPath();
			JSONObject answer = path.endsWith("/details/json") ? details(query.get("reference"))
					: path.endsWith("/nearbysearch/json") ? nearby(query) : null;
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			answer.put("html_attributions", new JSONArray());
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private JSONObject details(String reference) throws Exception {
		if (reference == null)
			return new JSONObject().put("status", "INVALID_REQUEST");
		for (int i = 0; i < places.length(); i++) {
			if (reference.equals(places.getJSONObject(i).getString("reference")))
				return new JSONObject().put("status", "OK").put("result", places.getJSONObject(i));
		}
		return new JSONObject().put("status", "NOT_FOUND");
	}

	/** The places of the asked type within radius metres of location ("lat,lng"). */
	private JSONObject nearby(Map<String, String> query) throws Exception {
		JSONArray results = new JSONArray();
		String[] location = query.getOrDefault("location", "").split(",");
		if (location.length != 2 || !query.containsKey("radius"))
			return new JSONObject().put("status", "INVALID_REQUEST").put("results", results);
		double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
		double radius = Double.parseDouble(query.get("radius"));
		String type = query.get("types");

		// Unlike the Google service, which ranks by prominence and pages at most 20 results with a
		// next_page_token, this stub returns every match at once in file order.
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			JSONObject at = place.getJSONObject("geometry").getJSONObject("location");
			if ((type == null || place.getJSONArray("types").toString().contains('"' + type + '"'))
					&& metres(lat, lng, at.getDouble("lat"), at.getDouble("lng")) <= radius)
				results.put(new JSONObject(place, NEARBY_FIELDS));
		}
		return new JSONObject().put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK")
				.put("results", results);
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
