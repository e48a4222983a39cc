// Stand-in for the WeChat SDK's factory: sendReq shares the text with the WeChat app by ACTION_SEND.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only text requests work here. The SDK also sends images, links and other media.
				WXMediaMessage message = ((SendMessageToWX.Req) req).message;
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm")
						.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) message.mediaObject).text)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
