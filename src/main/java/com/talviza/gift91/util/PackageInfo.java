/*
 * Reads this app's own package info and exposes its version code and name.
 */
package com.talviza.gift91.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed package's version.
 */
public class PackageInfo {

	private static android.content.pm.PackageInfo get(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty info gives version code 0 and a null version name.
			return new android.content.pm.PackageInfo();
		}
	}

	public static int getVersionCode(Context context) {
		return get(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return get(context).versionName;
	}
}
