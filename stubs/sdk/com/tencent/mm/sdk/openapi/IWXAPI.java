// Stand-in for the WeChat SDK's API handle.
package com.tencent.mm.sdk.openapi;

/**
 * Only two methods here. The SDK's interface also has isWXAppInstalled and handleIntent.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Returns false when WeChat could not take the request. */
	boolean sendReq(BaseReq req);
}
