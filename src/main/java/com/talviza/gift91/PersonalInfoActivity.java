/*
 * Picks, from the stored token, which half of the layout to show: the R.id.fl_login frame holding
 * a LoginFragment, or the R.id.ll_info panel. A successful login through the fragment switches to
 * the panel in place and sets RESULT_OK so the caller can reload. Logout clears the stored login
 * and finishes.
 */
package com.talviza.gift91;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviza.gift91.fragment.LoginFragment;
import com.talviza.gift91.util.SPHelper;
import com.talviza.gift91.webimage.ImageFetcher;

/**
 * The user's account: the sign-in choices while logged out; avatar, nickname and logout once
 * logged in. A sign-in or logout sets RESULT_OK.
 */
public class PersonalInfoActivity extends BaseActivityWithBack implements LoginFragment.OnLoginSucceededListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		// Wired before the token check so the button works in both states.
		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPHelper.clearLoginInfo();
				setResult(RESULT_OK);
				finish();
			}
		});
		if (!TextUtils.isEmpty(SPHelper.getToken())) {
			showInfo();
			return;
		}
		// a fragment restored after a rotation needs the listener again
		LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fl_login);
		if (fragment == null) {
			fragment = new LoginFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_login, fragment).commit();
		}
		fragment.setOnLoginSucceededListener(this);
	}

	@Override
	public void onLoginSucceeded(boolean hasLoginBefore, int mPos) {
		setResult(RESULT_OK);
		showInfo();
	}

	/**
	 * Reads the avatar URL and nickname from SPHelper, not from the login result, and hides the
	 * login frame in favour of the info panel.
	 */
	private void showInfo() {
		findViewById(R.id.fl_login).setVisibility(View.GONE);
		findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
		ImageFetcher.getImageFetcher(this).loadThumbnailImage(SPHelper.getUserImgUrl(),
				(ImageView) findViewById(R.id.iv_avatar), R.drawable.default_user_avatar_48);
		((TextView) findViewById(R.id.tv_nick_name)).setText(SPHelper.getNickName());
	}
}
