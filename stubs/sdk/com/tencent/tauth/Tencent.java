// Stand-in for the QQ SDK's Tencent entry point: login asks for the account name in a dialog.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	/**
	 * appId and context are ignored, unlike the SDK, which ties the instance to that app id.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** OK with a name answers openid = the name and a new access_token; anything else cancels. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final EditText name = new EditText(activity);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String openId = name.getText().toString().trim();
				if (which == DialogInterface.BUTTON_POSITIVE && openId.length() > 0) {
					try {
						listener.onComplete(new JSONObject().put("openid", openId)
								.put("access_token", UUID.randomUUID().toString()));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				} else {
					listener.onCancel();
				}
			}
		};
		new AlertDialog.Builder(activity).setTitle("QQ account").setView(name).setCancelable(false)
				.setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).show();
	}

	/** The dialog answers directly, so no activity result is awaited. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
