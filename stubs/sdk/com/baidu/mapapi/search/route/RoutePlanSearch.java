// Stand-in for the Baidu route search: one straight line from start to end with its great-circle length, answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Each search answers with at most one two-point straight line and no road steps, unlike Baidu's
 * planned routes. The answer is posted to the main looper, and it is dropped if destroy has
 * cleared the listener by then.
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	/** The straight line between the two nodes, or null when one is missing. */
	private static RouteLine line(PlanNode from, PlanNode to) {
		if (from == null || to == null || from.location == null || to.location == null)
			return null;
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(from.location);
		points.add(to.location);
		return new RouteLine(points, (int) Math.round(PlaceList.distance(from.location.latitude,
				from.location.longitude, to.location.latitude, to.location.longitude)));
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		RouteLine line = line(option.from, option.to);
		if (line == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.lines.add(line);
			result.taxiInfo = new TaxiInfo(line.getDistance());
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		RouteLine line = line(option.from, option.to);
		if (line == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.lines.add(line);
			result.taxiInfo = new TaxiInfo(line.getDistance());
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		RouteLine line = line(option.from, option.to);
		if (line == null)
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		else
			result.lines.add(line);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}
}
