/*
 * Runs the Baidu location client for as long as the service lives. onCreate configures and starts
 * it once, onStartCommand only records the user id from each start intent, and onDestroy stops it.
 * Each fix is written to the app log together with the current userID.
 */
package com.fenterex.kaka.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talrorex.util.AppLog;

/**
 * 定位服务: started for drivers (user type 1) at start-up, after log-in and by LocationInit; it keeps
 * the Baidu location client running (a fix every 5 s) until the service is stopped.
 */
public class LocationService extends Service {

	public static final String EXTRA_USER_ID = "userID";

	private LocationClient mLocationClient;
	private String userID;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates are requested in Baidu's bd09ll latitude/longitude system.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes that arrive as null are dropped without logging.
				if (location == null) {
					return;
				}
				AppLog.log("LocationService " + userID + " " + location.getLatitude() + ","
						+ location.getLongitude() + " " + location.getCity() + " " + location.getAddrStr());
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		mLocationClient.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra keeps the earlier id. After a sticky restart the intent is
		// null, so the new instance keeps a null userID.
		if (intent != null && intent.hasExtra(EXTRA_USER_ID)) {
			userID = intent.getStringExtra(EXTRA_USER_ID);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the client started in onCreate, so no more fixes are logged after the service
		// ends.
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
