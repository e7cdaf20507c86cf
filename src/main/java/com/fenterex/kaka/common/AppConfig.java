/*
 * Holds global debug and animation switches; init copies DEBUG into the debug flags of the HTTP
 * and logging utilities.
 */
package com.fenterex.kaka.common;

import com.talrorex.util.AppLog;
import com.xutils.coreutils.HttpUtils;

public class AppConfig {
	public static boolean DEBUG = false;
	public static int DEBUG_HTTP_LAZY_TIME = 0;

	public static boolean ENABLE_ACTIVITY_ANIMATION = false;

	public static void init() {
		HttpUtils.debug = DEBUG;
		AppLog.debug = DEBUG;
	}
}
