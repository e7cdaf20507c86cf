// Stand-in for the Baidu walking route result.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	final List<RouteLine> lines = new ArrayList<RouteLine>();

	public List<RouteLine> getRouteLines() {
		return lines;
	}
}
