// Stand-in for the WeChat SDK's send-message request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;
		/** 0: a chat session. */
		public int scene;
	}
}
