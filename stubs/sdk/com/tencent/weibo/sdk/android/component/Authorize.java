// Stand-in for the Tencent Weibo SDK's web Authorize screen: asks for an account name instead.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.UUID;

/** OK with a name saves NAME and a new OPEN_ID and returns RESULT_OK; back returns RESULT_CANCELED. */
public class Authorize extends Activity {

	/**
	 * A typed name replaces the SDK's OAuth web page, and no access token is saved.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText name = new EditText(this);
		name.setHint("Tencent Weibo account");
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = name.getText().toString().trim();
				if (account.length() > 0) {
					Util.saveSharePersistent(Authorize.this, "NAME", account);
					Util.saveSharePersistent(Authorize.this, "OPEN_ID", UUID.randomUUID().toString());
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(ok);
		setContentView(layout);
	}
}
