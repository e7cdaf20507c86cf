// Stand-in for the Baidu map controller: holds the overlays, view state and "my location" of one MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	LatLng target;
	float zoom = 12;
	MyLocationData myLocation;
	boolean myLocationEnabled;
	boolean trafficEnabled;
	int mapType = MAP_TYPE_NORMAL;
	OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	public void clear() {
		for (Overlay o : overlays)
			o.map = null;
		overlays.clear();
		changed();
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status != null) {
			if (update.status.target != null)
				target = update.status.target;
			if (update.status.zoom >= 0)
				zoom = Math.max(3, Math.min(21, update.status.zoom));
		} else if (update.bounds != null) {
			target = update.bounds.getCenter();
			zoom = view.zoomToFit(update.bounds);
		}
		view.moved();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.moved();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.moved();
	}

	/**
	 * This stub only stores the flag and nothing draws traffic, whereas the real map shows a live
	 * traffic layer.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
		view.moved();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/** The point shown at the centre: the set target, else my location, else the first marker. */
	LatLng center() {
		if (target != null)
			return target;
		if (myLocation != null)
			return new LatLng(myLocation.latitude, myLocation.longitude);
		for (Overlay o : overlays)
			if (o instanceof Marker)
				return ((Marker) o).position;
		return null;
	}

	void changed() {
		view.refresh();
	}

	void iconChanged(Marker marker) {
		view.showIcon(marker);
	}
}
