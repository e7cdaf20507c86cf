// Stand-in for the Baidu driving route result.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	final List<RouteLine> lines = new ArrayList<RouteLine>();
	TaxiInfo taxiInfo;

	public List<RouteLine> getRouteLines() {
		return lines;
	}

	public TaxiInfo getTaxiInfo() {
		return taxiInfo;
	}
}
