// Stand-in for the Sina Weibo SDK's OAuth2 token holder.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String mToken;

	public Oauth2AccessToken(String token, String expiresIn) {
		// expiresIn is dropped, while the SDK keeps the expiry time.
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
