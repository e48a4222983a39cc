/*
 * Shows search results in a SearchResultFragment, which reads the current keyword back through
 * getKeyword. The keyword starts as the key_word extra. A query submitted from the action bar's
 * SearchView replaces it and asks the same fragment to refresh, so no new activity or fragment is
 * created.
 */
package com.talviza.gift91;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.talviza.gift91.fragment.SearchResultFragment;
import com.talviza.gift91.util.InputMethodUtil;

/**
 * Search results for the "key_word" extra. Its own search action searches again in place.
 */
public class ActivitySearchActivity extends BaseActivityWithBack implements SearchResultFragment.KeywordProvider {

	private String mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKeyword = getIntent().getStringExtra("key_word");
		// Only a fresh start adds the fragment, because after recreation the fragment manager
		// restores the old one and adding again would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchResultFragment())
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(R.string.action_search).setIcon(R.drawable.ic_search_white);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
		SearchView searchView = new SearchView(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				InputMethodUtil.hideSoftInput(ActivitySearchActivity.this);
				// An empty query only hides the keyboard.
				if (!TextUtils.isEmpty(query)) {
					// Stored before refresh so that the fragment's getKeyword call sees the new
					// query.
					mKeyword = query;
					((SearchResultFragment) getSupportFragmentManager().findFragmentById(android.R.id.content))
							.refresh();
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		item.setActionView(searchView);
		return true;
	}

	@Override
	public String getKeyword() {
		return mKeyword;
	}
}
