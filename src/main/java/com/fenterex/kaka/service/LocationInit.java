package com.fenterex.kaka.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts location for a logged-in driver (MainActivity, on resume): it starts LocationService for
 * the user; starting it again while it runs only hands it the user id again.
 */
public class LocationInit {

	private Context context;
	private String userID;

	public LocationInit(Context context, String userID) {
		this.context = context;
		this.userID = userID;
	}

	public void onCreate() {
		Intent intent = new Intent(context, LocationService.class);
		intent.putExtra(LocationService.EXTRA_USER_ID, userID);
		context.startService(intent);
	}
}
