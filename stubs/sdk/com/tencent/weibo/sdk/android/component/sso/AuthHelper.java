// Stand-in for the Tencent Weibo SDK's SSO helper: no Weibo app is installed here.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {

	private static OnAuthListener sListener;

	public static void register(Context context, long appKey, String appSecret, OnAuthListener listener) {
		sListener = listener;
	}

	public static void unregister(Context context) {
		sListener = null;
	}

	/** Tells the registered listener that the Weibo app is missing. */
	public static void auth(Context context, String extra) {
		// This happens even with Weibo installed, unlike the SDK, which then runs SSO.
		sListener.onWeiBoNotInstalled();
	}
}
