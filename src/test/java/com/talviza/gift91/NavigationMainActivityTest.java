/*
 * Exercises the main screen's drawer: which fragment fills content_frame, which drawer item is
 * highlighted, how the header looks before and after login, and which activities the menu and
 * drawer items start. Each helper drains queued work first, so that fragment transactions and
 * started intents are visible. The field initializers build a fresh activity for every test.
 */
package com.talviza.gift91;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.fragment.MessageTypeFragment;
import com.talviza.gift91.fragment.ReminderListFragment;
import com.talviza.gift91.fragment.TopicFragment;
import com.talviza.gift91.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NavigationMainActivityTest {

	/**
	 * JUnit makes a new instance per test method, so each test starts from a newly created,
	 * started and resumed activity.
	 */
	private ActivityController<NavigationMainActivity> controller = Robolectric.buildActivity(NavigationMainActivity.class).setup();
	private NavigationMainActivity activity = controller.get();

	private Object content() {
		// Fragment transactions are committed asynchronously, and idling runs them before the
		// lookup.
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String click(int id) {
		activity.findViewById(id).performClick();
		return started();
	}

	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started, so a click that only swaps fragments gives null.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	private boolean lit(int id) {
		// Only the opaque colour 0xFFFF8800 counts as lit; any other colour counts as not
		// highlighted.
		return ((TextView) activity.findViewById(id)).getCurrentTextColor() == 0xFFFF8800;
	}

	/** Home list, item 0 lit; the menu opens the drawer and Settings. */
	@Test
	public void startShowsHomeList() {
		assertTrue(content() instanceof ReminderListFragment && lit(R.id.drawer_item_mine));

		shadowOf(activity).clickMenuItem(R.id.menu_drawer);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Waiting past the drawer's animation time and then calling computeScroll lets the
		// scroller finish, so isDrawerOpen reports the end state.
		android.os.SystemClock.sleep(1000);
		drawer.computeScroll(); // the animation's step
		ShadowLooper.idleMainLooper();
		// The drawer opens from the end edge.
		assertTrue(drawer.isDrawerOpen(GravityCompat.END));
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(".SettingPreferenceActivity", started());
	}

	/** The drawer header before and after login. */
	@Test
	public void drawerHeaderFollowsLogin() throws Exception {
		Backend.start();
		final ImageView avatar = (ImageView) activity.findViewById(R.id.iv_avatar);
		TextView name = (TextView) activity.findViewById(R.id.tv_nick_name);
		assertEquals("点击登录", name.getText().toString());
		assertEquals(R.drawable.default_user_avatar_48, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		DataAction.login(activity, null, "xiaoming", "123456");
		Backend.waitFor(() -> !SPHelper.getToken().isEmpty());
		// The header is refreshed on resume, so pausing and resuming picks up the stored nick
		// name; the avatar loads later, hence the wait.
		controller.pause().resume();
		assertEquals("小明", name.getText().toString());
		Backend.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_user_avatar_48);
	}

	/** Each item's screen; only handled items are lit. */
	@Test
	public void drawerItemsShowTheirScreens() throws Exception {
		Backend.start();
		click(R.id.drawer_item_find);
		assertTrue(content() instanceof TopicFragment && lit(R.id.drawer_item_find));
		// This item starts another activity, so the find item must stay lit.
		assertEquals(".PersonalInfoActivity", click(R.id.drawer_item_friends));
		assertTrue(lit(R.id.drawer_item_find));

		click(R.id.drawer_item_sms);
		((MessageTypeFragment) content()).getListView().performItemClick(null, 3, 3); // after three holidays
		// Tapping position 3 must pass message type 29 to SendMessageActivity.
		assertEquals(29, shadowOf(activity).getNextStartedActivity().getIntExtra(SendMessageActivity.EXTRA_MESSAGE_TYPE, 0));
		assertEquals(".FunnyStuffListActivity", click(R.id.drawer_item_holiday));
		// The holiday item only starts an activity, so the SMS item and its fragment stay current.
		assertTrue(lit(R.id.drawer_item_sms) && content() instanceof MessageTypeFragment);
	}
}
