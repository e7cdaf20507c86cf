// Stand-in helper for the Baidu route overlays: the route as a line with a marker at each end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {
	private final int color;
	private RouteLine line;

	RouteOverlay(BaiduMap baiduMap, int color) {
		super(baiduMap);
		this.color = color;
	}

	public void setData(RouteLine line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// This stub gives only a line and two plain end markers, whereas the real route overlays
		// also use start and end icons and a marker at each step.
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null || line.getPoints().isEmpty())
			return options;
		List<LatLng> points = line.getPoints();
		options.add(new PolylineOptions().points(points).color(color));
		options.add(new MarkerOptions().position(points.get(0)));
		options.add(new MarkerOptions().position(points.get(points.size() - 1)));
		return options;
	}

	@Override
	List<LatLng> getPoints() {
		return line == null ? new ArrayList<LatLng>() : line.getPoints();
	}
}
