/*
 * Hosts a TopicFragment in a bare AppCompatActivity against Backend and checks its topic pages,
 * loading more rows on scroll, opening a detail and the search action. setUp starts Backend before
 * the activity, and commitNow adds the fragment at once, so its views exist when each test begins.
 * Results that arrive later are awaited with Backend.waitFor instead of being read at once.
 */
package com.talviza.gift91.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.talviza.gift91.ActivitySearchActivity;
import com.talviza.gift91.Backend;
import com.talviza.gift91.R;
import com.talviza.gift91.ReminderDetailActivity;
import com.talviza.gift91.entity.Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

	private AppCompatActivity activity;
	private TopicFragment topics = new TopicFragment();

	@Before
	public void setUp() throws Exception {
		Backend.start();
		activity = Robolectric.setupActivity(AppCompatActivity.class);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
	}

	@Test
	public void findShowsTopicPagesThatPageOnScrollAndOpenTheDetail() throws Exception {
		// The progress bar must be visible right after the commit, before the pager is checked.
		assertTrue(activity.findViewById(R.id.page_progressBar).isShown());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Once the pager has an adapter and the content is shown, three pages are expected, the
		// first with the given title.
		Backend.waitFor(() -> pager.getAdapter() != null && activity.findViewById(R.id.content).isShown());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("演出", pager.getAdapter().getPageTitle(0));
		ListView list = ((ActivityListFragment) topics.getChildFragmentManager().getFragments().get(0)).getListView();
		// The first page should hold 21 rows. Selecting row 19, near the end, should raise the
		// count to 25, and its last row, position 24, should open ReminderDetailActivity with info
		// id 3025.
		Backend.waitFor(() -> list.getCount() == 21);
		list.setSelection(19);
		Backend.waitFor(() -> list.getCount() == 25);
		list.performItemClick(null, 24, 24);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReminderDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3025", ((Reminder) intent.getSerializableExtra("reminder")).getInfoId());
	}

	@Test
	public void searchActionOpensTheSearchForAKeyword() throws Exception {
		Toolbar bar = (Toolbar) activity.findViewById(R.id.action_bar);
		// The test waits until the toolbar menu holds exactly one item and uses that item's action
		// view as the search box.
		Backend.waitFor(() -> bar.getMenu().size() == 1);
		SearchView search = (SearchView) bar.getMenu().getItem(0).getActionView();
		// Submitting an empty query must start nothing. A non-empty one must start
		// ActivitySearchActivity with the text under key_word.
		search.setQuery("", true);
		assertNull(shadowOf(activity).getNextStartedActivity());
		search.setQuery("开演", true);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivitySearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("开演", intent.getStringExtra("key_word"));
	}
}
