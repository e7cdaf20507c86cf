// Stand-in for the Baidu POI search result: one page of hits, nearest first.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois = new ArrayList<PoiInfo>();
	int totalPoiNum;

	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	@Override
	public String toString() {
		return "PoiResult " + error + " " + totalPoiNum;
	}
}
