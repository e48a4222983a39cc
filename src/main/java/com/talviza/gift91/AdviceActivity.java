/*
 * Sends the typed question with DataAction.doAsk, with this activity as the callback. On success
 * the input is emptied and the MyAdviceFragment in R.id.fragment_my_advice reloads, so the new
 * question appears. A failure shows the server's message as a toast.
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
import com.talviza.gift91.fragment.MyAdviceFragment;

/**
 * Feedback: the user's questions and the replies (MyAdviceFragment) over an input to ask a new
 * one. A sent question clears the input and refreshes the list.
 */
public class AdviceActivity extends BaseActivityWithBack implements View.OnClickListener,
		DataTask.DataHandlerCallback {

	private EditText mAdvice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		mAdvice = (EditText) findViewById(R.id.et_advice);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = mAdvice.getText().toString().trim();
		// Input made only of whitespace is empty after the trim, so no request is sent.
		if (TextUtils.isEmpty(content)) {
			BirdToast.show(this, "请输入内容");
			return;
		}
		DataAction.doAsk(this, this, content);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onCompleted(ResponseCommonBean response) {
		// Posted with runOnUiThread so the view changes happen on the UI thread, whatever thread
		// DataTask calls back on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdvice.setText("");
				((MyAdviceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_my_advice)).refresh();
			}
		});
	}

	@Override
	public void onError(String msg) {
		BirdToast.show(this, msg);
	}
}
