// Stand-in for the Baidu route's taxi summary: its distance in metres.
package com.baidu.mapapi.search.route;

public class TaxiInfo {
	private final int distance;

	TaxiInfo(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}
}
