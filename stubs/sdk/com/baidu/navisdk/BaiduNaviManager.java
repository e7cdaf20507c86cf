// Stand-in for the Baidu navigation manager: the engine is ready at once and a launch hands the app the route as a Bundle.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.model.PlaceList;

/**
 * Launching opens no navigator, and onJumpToDownloader is never called. The listener only receives
 * the Bundle, and the activity and mode arguments are ignored.
 */
public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void initEngine(Activity activity, String sdcardDir,
			final BNaviEngineManager.NaviEngineInitListener initListener,
			final LBSAuthManagerListener authListener) {
		// The sdcardDir argument is ignored and engineInitFail is never called, whereas the real
		// engine can report a failed start. Auth is always answered with status 0 on the main
		// thread, just before success.
		initListener.engineInitStart();
		handler.post(new Runnable() {
			public void run() {
				if (authListener != null)
					authListener.onAuthResult(0, "");
				initListener.engineInitSuccess();
			}
		});
	}

	/**
	 * The Bundle carries start_name, start_latitude, start_longitude, end_name, end_latitude,
	 * end_longitude, distance (metres, straight line), strategy and real_gps.
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end,
			int strategy, boolean realGps, int mode, final OnStartNavigationListener listener) {
		final Bundle params = new Bundle();
		params.putString("start_name", start.getName());
		params.putDouble("start_latitude", start.getLatitude());
		params.putDouble("start_longitude", start.getLongitude());
		params.putString("end_name", end.getName());
		params.putDouble("end_latitude", end.getLatitude());
		params.putDouble("end_longitude", end.getLongitude());
		params.putInt("distance", (int) Math.round(PlaceList.distance(start.getLatitude(),
				start.getLongitude(), end.getLatitude(), end.getLongitude())));
		params.putInt("strategy", strategy);
		params.putBoolean("real_gps", realGps);
		handler.post(new Runnable() {
			public void run() {
				listener.onJumpToNavigator(params);
			}
		});
	}
}
