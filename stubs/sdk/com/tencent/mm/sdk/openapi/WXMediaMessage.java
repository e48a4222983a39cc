// Stand-in for the WeChat SDK's message body.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public IMediaObject mediaObject;
	public String description;

	public interface IMediaObject {
	}
}
