package com.talrorex.util;

import android.util.Log;

/**
 * Log wrappers over android.util.Log. Nothing is written unless debug is on (AppConfig.init sets it
 * from AppConfig.DEBUG).
 */
public class AppLog {

	public static final String TAG = "kaka";

	public static boolean debug = false;

	public static void log(String msg) {
		if (debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
