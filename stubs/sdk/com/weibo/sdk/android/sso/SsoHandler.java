// Stand-in for the Sina Weibo SDK's SSO handler: no Weibo app, so a dialog asks for the account name.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	private final Activity mActivity;

	/**
	 * The Weibo argument is ignored, while the SDK reads its app key and redirect URL from it.
	 */
	public SsoHandler(Activity activity, Weibo weibo) {
		mActivity = activity;
	}

	/** OK with a name answers uid = the name and a new token; anything else cancels. */
	public void authorize(final WeiboAuthListener listener) {
		final EditText name = new EditText(mActivity);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String uid = name.getText().toString().trim();
				if (which == DialogInterface.BUTTON_POSITIVE && uid.length() > 0) {
					Bundle values = new Bundle();
					values.putString("uid", uid);
					values.putString("access_token", UUID.randomUUID().toString());
					// The expiry is fixed at one day, while the SDK's comes from the server.
					values.putString("expires_in", "86400");
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		};
		new AlertDialog.Builder(mActivity).setTitle("Sina Weibo account").setView(name).setCancelable(false)
				.setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).show();
	}

	/** The dialog answers directly, so no activity result is awaited. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
