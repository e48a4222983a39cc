// Stand-in for the Tencent Weibo SDK's SSO token.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {

	public String openID;
}
