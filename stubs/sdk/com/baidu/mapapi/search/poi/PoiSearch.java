// Stand-in for the Baidu POI search: searches the shipped place list and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.location == null)
			return false;
		final PoiResult result = new PoiResult();
		// The search runs at once on the calling thread over the local list, matching the keyword
		// as a plain substring, and only the answer is posted; the real search asks Baidu's
		// service.
		List<JSONObject> found = PlaceList.nearby(option.location.latitude,
				option.location.longitude, option.keyword, option.radius);
		result.totalPoiNum = found.size();
		for (int i = 0; i < found.size() && i < option.pageCapacity; i++) {
			JSONObject p = found.get(i);
			PoiInfo info = new PoiInfo();
			info.name = p.getString("name");
			info.address = p.getString("address");
			info.phoneNum = p.getString("phone");
			info.location = new LatLng(p.getDoubleValue("lat"), p.getDoubleValue("lng"));
			result.pois.add(info);
		}
		if (found.isEmpty())
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	/** Ends the search: answers still on their way are dropped. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
