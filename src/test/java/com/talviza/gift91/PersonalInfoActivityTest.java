/*
 * Signs in through each provider the personal info screen offers, against the stub server. Sina
 * and QQ go through a name dialog, Tencent Weibo through Authorize, Taobao through
 * TaobaoAuthActivity's web page and the app's own account through BGLoginActivity. Started screens
 * are built from the captured intent, and their result is handed back with receiveResult. After
 * each sign-in, the info panel must show with the nick name, and a reminder made while logged out
 * must belong to the signed-in user.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.fragment.LoginFragment;
import com.talviza.gift91.util.SPHelper;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Sign-ins through LoginFragment. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	private PersonalInfoActivity mActivity;
	private int mLocalId;
	private Intent mIntent;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		mLocalId = DbManager.addReminder(new Reminder()); // made while logged out: user_id 0
		mActivity = Robolectric.setupActivity(PersonalInfoActivity.class);
	}

	/**
	 * Fills the dialog's only view, an EditText, with the name and presses OK or Cancel.
	 */
	private void dialog(int id, String name, boolean ok) {
		mActivity.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	/** Taps the view and runs the screen it starts. */
	private <T extends Activity> T open(int id, Class<T> screen) {
		mActivity.findViewById(id).performClick();
		mIntent = shadowOf(mActivity).getNextStartedActivity();
		// Keeps the started intent in mIntent so that back can answer that request.
		return Robolectric.buildActivity(screen, mIntent).setup().get();
	}

	private void back(Activity screen) {
		// Delivers the screen's result code and data to onActivityResult, matched to the request
		// through mIntent.
		shadowOf(mActivity).receiveResult(mIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void signIn(Activity login, String password) {
		login.<EditText>findViewById(R.id.et_user_name).setText("xiaoming");
		login.<EditText>findViewById(R.id.et_password).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private String nick() {
		return mActivity.<TextView>findViewById(R.id.tv_nick_name).getText().toString();
	}

	private void assertSignedIn(String nickName) throws Exception {
		// Waits for the info panel, because the sign-in finishes on a request thread.
		Backend.waitFor(() -> mActivity.findViewById(R.id.ll_info).isShown());
		assertEquals(nickName, nick());
		// The reminder's owner must have moved from 0 to the stored user id.
		assertEquals(SPHelper.getUserId(), DbManager.getReminderByID(mLocalId).getOwnerId());
	}

	@Test
	public void sinaThenStoredTokenThenLogout() throws Exception {
		dialog(R.id.btn_login_sina, "weibo_li", true);
		assertSignedIn("weibo_li");
		// A new screen reads the stored login, so it shows the name without signing in again.
		mActivity = Robolectric.setupActivity(PersonalInfoActivity.class);
		assertEquals("weibo_li", nick());
		LoginFragment fragment = new LoginFragment();
		int[] told = { 0 };
		// The listener records the container id when it is told the user was already signed in,
		// and -1 otherwise.
		fragment.setOnLoginSucceededListener((before, pos) -> told[0] = before ? pos : -1);
		mActivity.getSupportFragmentManager().beginTransaction().add(R.id.fl_login, fragment).commitNow();
		// Adding the fragment while signed in must call the listener at once with the flag set and
		// its container id.
		assertEquals(R.id.fl_login, told[0]);
		mActivity.findViewById(R.id.btn_logout).performClick();
		assertEquals("", SPHelper.getNickName());
		// Logging out clears the stored nick name and closes the screen.
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void tencentWeiboThroughAuthorize() throws Exception {
		Authorize authorize = open(R.id.btn_login_tencent, Authorize.class);
		// The first child of Authorize's content holds a name field and a button; typing a name
		// and pressing the button sets the screen's result.
		ViewGroup form = (ViewGroup) authorize.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("tx_wang");
		form.getChildAt(1).performClick();
		back(authorize);
		assertSignedIn("tx_wang");
	}

	@Test
	public void taobaoThroughTaobaoAuthActivity() throws Exception {
		TaobaoAuthActivity taobao = open(R.id.btn_login_taobao, TaobaoAuthActivity.class);
		WebView view = taobao.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(view);
		assertTrue(web.getLastLoadedUrl().startsWith("https://oauth.taobao.com/"));
		// A downward drag of 2000 pixels is expected to reload the page exactly once.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 9, 2000, 0));
		assertEquals(1, web.getReloadInvocations());
		// The callback URL's fragment carries the token, user id and nick, and onPageStarted is
		// where the activity reads them.
		web.getWebViewClient().onPageStarted(view, "http://cb#access_token=t&taobao_user_id=77&taobao_user_nick=tb_xw", null);
		back(taobao);
		assertSignedIn("tb_xw");
	}

	@Test
	public void ownAccountThroughBGLoginActivity() throws Exception {
		BGLoginActivity login = open(R.id.tv_login_bogoo, BGLoginActivity.class);
		// An empty password only shows a prompt, and a wrong one comes back from the server as an
		// error toast; only the right one finishes the screen.
		signIn(login, "");
		Backend.waitFor(() -> "请输入用户名和密码".equals(ShadowToast.getTextOfLatestToast()));
		signIn(login, "654321");
		Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		signIn(login, "123456");
		Backend.waitFor(login::isFinishing);
		back(login);
		assertSignedIn("小明");
	}

	@Test
	public void cancelledSignInsLeaveScreenThenQq() throws Exception {
		dialog(R.id.btn_login_sina, "weibo_li", false);
		dialog(R.id.btn_login_qq, "", true);
		// Cancelled or empty provider screens return without sign-in data, so the login form must
		// stay.
		back(open(R.id.btn_login_taobao, TaobaoAuthActivity.class));
		back(open(R.id.tv_login_bogoo, BGLoginActivity.class));
		Util.saveSharePersistent(mActivity, "NAME", "tx_wang"); // from an earlier sign-in
		Util.saveSharePersistent(mActivity, "OPEN_ID", "1");
		back(open(R.id.btn_login_tencent, Authorize.class));
		// Reads DataTask's private executor so the test waits until every queued request has ended
		// before checking that the form is still shown.
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(DataTask.class, "EXECUTOR");
		Backend.waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount());
		assertTrue(mActivity.findViewById(R.id.fl_login).isShown());
		// After the cancelled and empty attempts, QQ with a name still signs in normally.
		dialog(R.id.btn_login_qq, "qq_zhao", true);
		assertSignedIn("qq_zhao");
	}
}
