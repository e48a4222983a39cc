/*
 * Logs the simple class name of the activity it is given, once per call.
 */
package com.talviza.gift91.debug;

import android.app.Activity;

/**
 * Screen tracking: logs each screen shown.
 */
public class EasyTracker {

	public static void trackOnResume(Activity activity) {
		BGLog.d("screen " + activity.getClass().getSimpleName());
	}
}
