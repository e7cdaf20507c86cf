// Stand-in for the Baidu overlay helper: puts a group of overlays on a map and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	final BaiduMap baiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/** The points zoomToSpan fits the map to. */
	abstract List<LatLng> getPoints();

	public final void addToMap() {
		for (OverlayOptions o : getOverlayOptions())
			baiduMap.addOverlay(o);
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : getPoints())
			b.include(p);
		LatLngBounds bounds = b.build();
		if (bounds != null)
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}

	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
