// Stand-in for the Baidu location client: reports the position set in system property "kaka.location" ("lat,lng", default Chengdu) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Delay of the first fix after start(), in ms. */
	private static final int FIRST_FIX_DELAY = 300;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = current();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	/**
	 * The context is ignored in this stub, while the real client needs it to reach the device's
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.postDelayed(report, FIRST_FIX_DELAY);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/**
	 * The fix comes only from the system property, so the option's GPS and coordinate-type
	 * settings are ignored and the radius is always 30, where the real client locates the device
	 * and converts to the requested coordinate type.
	 */
	private BDLocation current() {
		String[] parts = System.getProperty("kaka.location", "30.5728,104.0668").split(",");
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.radius = 30f;
		if (option.needAddress) {
			JSONObject place = PlaceList.nearest(location.latitude, location.longitude);
			if (place != null) {
				location.city = place.getString("city");
				location.addrStr = place.getString("province") + place.getString("city")
						+ place.getString("address");
			}
		}
		return location;
	}
}
