/*
 * Reads the user name and password and hands them to DataAction.login, which runs a LoginTask that
 * stores the signed-in user. This activity is the callback: on completion it returns RESULT_OK to
 * its caller and closes, and on error it only shows the message as a toast.
 */
package com.talviza.gift91;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;

/**
 * Sign-in with the app's own account. A successful login finishes with RESULT_OK; an empty field
 * or a refused login shows a toast.
 */
public class BGLoginActivity extends BaseActivityWithBack implements View.OnClickListener,
		DataTask.DataHandlerCallback {

	private EditText mUserName;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg_login);
		mUserName = (EditText) findViewById(R.id.et_user_name);
		mPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String userName = mUserName.getText().toString().trim();
		// Only the user name is trimmed; spaces in the password are sent as typed.
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			BirdToast.show(this, "请输入用户名和密码");
			return;
		}
		DataAction.login(this, this, userName, password);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onCompleted(ResponseCommonBean response) {
		// setResult comes before finish so the caller receives RESULT_OK, and both run on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onError(String msg) {
		BirdToast.show(this, msg);
	}
}
