// Stand-in for the Baidu POI detail result (no detail search is made here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	String name;
	String address;
	String detailUrl;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
}
