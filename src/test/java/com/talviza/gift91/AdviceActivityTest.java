/*
 * Logs in against the stub server, then checks that the advice screen lists earlier asks with
 * their replies. An empty ask is refused with a toast, and a sent one is appended as the list's
 * last row.
 */
package com.talviza.gift91;

import static org.junit.Assert.assertEquals;

import android.widget.*;

import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

	private ListView mList;

	/**
	 * Builds a fresh row view from the adapter instead of reading list children, so rows outside
	 * the laid-out area can be read too.
	 */
	private String text(int position, int id) {
		return ((TextView) mList.getAdapter().getView(position, null, mList).findViewById(id)).getText().toString();
	}

	@Test
	public void listsAsksAndRepliesAndSendsAnAsk() throws Exception {
		Backend.start();
		DataAction.login(RuntimeEnvironment.getApplication(), null, "xiaoming", "123456");
		// The advice list needs the login token, so the activity starts only after the login
		// request has stored it.
		Backend.waitFor(() -> !SPHelper.getToken().isEmpty());
		AdviceActivity activity = Robolectric.setupActivity(AdviceActivity.class);
		mList = activity.findViewById(R.id.fragment_my_advice); // MyAdviceFragment's list
		Backend.waitFor(() -> mList.getCount() >= 2);
		assertEquals("2026-06-20 14:30:00", text(0, R.id.tv_reply_time));
		assertEquals("暂无回复", text(1, R.id.tv_reply_content));

		EditText input = activity.findViewById(R.id.et_advice);
		activity.findViewById(R.id.btn_send).performClick();
		Backend.waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		// The count after the refused send is the baseline, and the new ask must add exactly one
		// row at that position.
		int count = mList.getCount();
		input.setText("新问题");
		activity.findViewById(R.id.btn_send).performClick();
		Backend.waitFor(() -> mList.getCount() == count + 1);
		assertEquals("新问题", text(count, R.id.tv_advice_content));
	}
}
