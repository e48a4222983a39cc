/*
 * Sends debug and error lines to logcat, all under the one tag below.
 */
package com.talviza.gift91.debug;

import android.util.Log;

/**
 * Log wrappers under one tag.
 */
public class BGLog {
	private static final String TAG = "gift91";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
