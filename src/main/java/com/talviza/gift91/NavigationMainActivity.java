/*
 * The main screen holds a DrawerLayout whose end-side drawer is RightMenuFragment. Picking an item
 * there calls onDrawerItemSelected, which either replaces the fragment in R.id.content_frame or
 * starts another activity. The action bar toggles the drawer and opens the settings. Every
 * creation of this activity also starts AlarmService and CheckUpdateService.
 */
package com.talviza.gift91;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.talviza.gift91.fragment.FriendsFragment;
import com.talviza.gift91.fragment.MessageTypeFragment;
import com.talviza.gift91.fragment.ReminderListFragment;
import com.talviza.gift91.fragment.RightMenuFragment;
import com.talviza.gift91.fragment.TopicFragment;
import com.talviza.gift91.remind.AlarmService;
import com.talviza.gift91.service.CheckUpdateService;
import com.talviza.gift91.util.SPHelper;

/**
 * The launcher: the content frame shows the screen of the chosen item of the right-hand drawer
 * (RightMenuFragment); item 0, the reminder list, is the home page.
 */
public class NavigationMainActivity extends AppCompatActivity implements RightMenuFragment.OnDrawerItemSelectedListener {

	private DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Only a fresh start loads the home screen, because after recreation the fragment manager
		// restores the fragment that was shown.
		if (savedInstanceState == null) {
			onDrawerItemSelected(0);
		}
		((RightMenuFragment) getSupportFragmentManager().findFragmentById(R.id.right_menu)).setMenuChecked(0);
		// The start-up pass of the alarms, and a quiet check for a newer version.
		startService(new Intent(this, AlarmService.class));
		startService(new Intent(this, CheckUpdateService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_drawer:
			// The drawer sits at GravityCompat.END, so the same menu item both opens and closes
			// it.
			if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
				mDrawerLayout.closeDrawer(GravityCompat.END);
			} else {
				mDrawerLayout.openDrawer(GravityCompat.END);
			}
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingPreferenceActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the item's screen in the content frame and returns true; the friends item when logged
	 * out and the holiday info item start an activity instead and return false.
	 */
	@Override
	public boolean onDrawerItemSelected(int position) {
		// The drawer closes first, also for the items that start an activity.
		mDrawerLayout.closeDrawer(GravityCompat.END);
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new TopicFragment();
			break;
		case 4:
			// An empty stored token means no one is signed in, so the account screen opens instead
			// of the friends list.
			if (TextUtils.isEmpty(SPHelper.getToken())) {
				startActivity(new Intent(this, PersonalInfoActivity.class));
				return false;
			}
			fragment = new FriendsFragment();
			break;
		case 5:
			fragment = new MessageTypeFragment();
			break;
		case 6:
			startActivity(new Intent(this, FunnyStuffListActivity.class));
			return false;
		default:
			// 0 mine, 2 friends' reminders, 3 history
			fragment = ReminderListFragment.newInstance(position);
		}
		// replace, not add, so the frame holds only the newest item's fragment. The transaction is
		// not put on the back stack, so back leaves the activity rather than returning to the
		// previous item.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		return true;
	}
}
