// Stand-in helper: the small place list (baidu_places.json on the class path) behind location, POI and geocode search.
package com.baidu.mapapi.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceList {
	private static JSONArray places;

	public static synchronized JSONArray all() {
		if (places == null) {
			places = new JSONArray();
			try {
				InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("baidu_places.json");
				if (in != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
					in.close();
					places = JSON.parseArray(out.toString("UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return places;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static double distance(JSONObject place, double lat, double lng) {
		return distance(lat, lng, place.getDoubleValue("lat"), place.getDoubleValue("lng"));
	}

	/** Places whose name or kind contains the keyword (any when empty) within radius metres (any when <= 0), nearest first. */
	public static List<JSONObject> nearby(final double lat, final double lng, String keyword, int radius) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all().size(); i++) {
			JSONObject p = all().getJSONObject(i);
			boolean match = keyword == null || keyword.length() == 0
					|| p.getString("name").contains(keyword) || p.getString("kind").contains(keyword);
			if (match && (radius <= 0 || distance(p, lat, lng) <= radius))
				found.add(p);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
		return found;
	}

	public static JSONObject nearest(double lat, double lng) {
		List<JSONObject> found = nearby(lat, lng, null, 0);
		return found.isEmpty() ? null : found.get(0);
	}
}
