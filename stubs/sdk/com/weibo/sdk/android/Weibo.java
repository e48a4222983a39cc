// Stand-in for the Sina Weibo SDK's Weibo entry point: holds no state, the SsoHandler asks for the account.
package com.weibo.sdk.android;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		// A new object comes on each call, unlike the SDK's single shared instance.
		return new Weibo();
	}
}
