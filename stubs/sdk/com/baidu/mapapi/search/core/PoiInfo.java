// Stand-in for one Baidu POI search hit.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;

	@Override
	public String toString() {
		return name + " " + address;
	}
}
