package com.talrorex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Small app-wide helpers: phone-state listening and broadcasts.
 */
public class AppUtils {

	/**
	 * Stops the listener that a screen registered with TelephonyManager.listen before dialling.
	 */
	public static void cancelPhoneLister(Context context, PhoneStateListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Sends a broadcast with the given action; extras may be null.
	 */
	public static void broadcast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent);
	}
}
