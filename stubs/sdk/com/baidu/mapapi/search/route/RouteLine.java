// Stand-in for a Baidu route: the points it passes and its length in metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
	private final List<LatLng> points;
	private final int distance;

	RouteLine(List<LatLng> points, int distance) {
		this.points = points;
		this.distance = distance;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getDistance() {
		return distance;
	}
}
