// Stand-in for the Baidu geocoder: reverse geocode to the nearest place of the shipped list, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option.location == null)
			return false;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		// Any point gets the address of the nearest listed place, however far away, whereas the
		// real geocoder looks up the address at the point itself.
		JSONObject place = PlaceList.nearest(option.location.latitude, option.location.longitude);
		if (place == null)
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		else
			result.address = place.getString("province") + place.getString("city") + place.getString("address");
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
