package com.talviza.gift91.fragment;

import android.support.v4.app.ListFragment;

import com.talviza.gift91.data.net.response.ResponseCommonActivityList;

// SKELETON: to be written.
public class ActivityListFragment extends ListFragment {
	protected int mPage, mTotalPage;
	protected void initData() {}
	protected void loadMoreResults() {}
	protected void reloadResults() {}
	protected void onLoadListCompleted(ResponseCommonActivityList response) {}
}
