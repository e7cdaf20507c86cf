package com.talrorex.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Receivers kept per context, so that a screen can drop all of its receivers when it is destroyed.
 * No screen registers through this class at present, so the map stays empty.
 */
public class AppReceiverManager {

	private static HashMap<Context, List<BroadcastReceiver>> receivers = new HashMap<Context, List<BroadcastReceiver>>();

	/**
	 * Unregisters every receiver kept for this context and forgets them.
	 */
	public static void clearReceivers(Context context) {
		List<BroadcastReceiver> list = receivers.remove(context);
		if (list == null) {
			return;
		}
		for (BroadcastReceiver receiver : list) {
			context.unregisterReceiver(receiver);
		}
	}
}
