/*
 * Shows a paged list of items, first from the DBHelper cache and then fetched from the server.
 * onCreate binds the cached rows and calls refresh, which resets the paging counters and asks
 * DataAction.getInterestList for page 1, with results arriving through onCompleted or onError.
 * Each accepted page is written to the database, with the cache cleared first for page 1. A
 * handler message then reloads mFunnyList from the database, clears the loading flag and ends the
 * pull-to-refresh indicator. Scrolling to the end requests the next page while pages remain, and
 * the adapter adds a trailing loading row in that time.
 */
package com.talviza.gift91;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.gift91.data.db.DBHelper;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseInterestList;
import com.talviza.gift91.entity.FunnyThing;

import java.util.ArrayList;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FunnyStuffListActivity extends BaseActivityWithBack implements
		DataTask.DataHandlerCallback, PullToRefreshAttacher.OnRefreshListener {

	private static final int MSG_LIST_LOAD_COMPLETED = 1;

	private static final int PAGE_SIZE = 20;

	private ListView mListView;
	private ArrayList<FunnyThing> mFunnyList = new ArrayList<FunnyThing>();
	private DBHelper mDBHelper;

	private FunnyThingAdapter mAdapter;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the visible rows each time the activity returns to the foreground.
		mAdapter.notifyDataSetChanged();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funny_list);
		getSupportActionBar().setTitle(R.string.text_holiday_info);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(new FunnyScrollListener());
		mAdapter = new FunnyThingAdapter();
		mListView.setAdapter(mAdapter);
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		mDBHelper = new DBHelper(this);
		// Shows cached items right away, before the network request started by refresh returns.
		mFunnyList = mDBHelper.getFunnyThings();
		mAdapter.notifyDataSetChanged();
		refresh();
	}

	/**
	 * The reload runs in this handler, which was created on the activity's thread, so list and
	 * adapter changes happen there whichever thread sent the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST_LOAD_COMPLETED:
				// The list is always reread from the database rather than appended in memory, so
				// it holds every page inserted since the last clear.
				mFunnyList = mDBHelper.getFunnyThings();
				mIsLoading = false;
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			}
			// onError sends this same message, so a failed load still clears the loading flag and
			// stops the refresh indicator.
			super.handleMessage(msg);
		};
	};

	/**
	 * mPage is the last page stored; mTotalPage is the total reported by the server, with 0
	 * meaning nothing loaded yet.
	 */
	private int mPage = 0;
	private int mTotalPage = 0;

	private void refresh() {
		mTotalPage = 0;
		mPage = 0;
		mIsLoading = false;
		loadMore();
	}

	private void loadMore() {
		// Loads before the first response, when mTotalPage is 0, or while the stored page differs
		// from the total; with a total of 3 it stops once page 3 is in.
		if (mTotalPage == 0 || mTotalPage != mPage) {
			mIsLoading = true;
			mAdapter.notifyDataSetChanged();
			Vector<String> params = new Vector<String>(2);
			// Server pages are numbered from 1, so after page 2 is stored this asks for page 3.
			params.add(String.valueOf(mPage + 1));
			params.add(String.valueOf(PAGE_SIZE));
			DataAction.getInterestList(this, this, params);
		}
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onError(String error) {
		// The paging counters stay as they were, so the next load asks for the same page again.
		mHandler.sendEmptyMessage(MSG_LIST_LOAD_COMPLETED);
	}

	@Override
	public void onCompleted(ResponseCommonBean data) {
		if (data instanceof ResponseInterestList) {
			// Only the page asked for last counts: one from before a refresh is dropped.
			if (((ResponseInterestList) data).getPage() != mPage + 1) {
				return;
			}
			// Page 1 replaces the cache, so a refresh drops items that are no longer served.
			if (mPage == 0) {
				mDBHelper.clearFunnyThings();
			}
			mDBHelper.insertFunnyThingList(((ResponseInterestList) data)
					.getList());
			mPage = ((ResponseInterestList) data).getPage();
			mTotalPage = ((ResponseInterestList) data).getTotal();
			mHandler.sendEmptyMessage(MSG_LIST_LOAD_COMPLETED);
		}
	}

	private boolean hasMoreResults() {
		// Treats a total of -1 as having no end. Right after refresh both counters are 0, which
		// counts as no more pages.
		return mTotalPage == -1 || mPage < mTotalPage;
	}

	protected boolean mIsLoading = false;

	private boolean isLoading() {
		return mIsLoading;
	}

	private class FunnyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads when the last row is on screen: first 15, 6 visible and 21 total gives 21 >=
			// 21. Skips when nothing more is known or a load is already running, and when only one
			// row is visible.
			if (!isLoading()
					&& hasMoreResults()
					&& visibleItemCount != 1
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	private class FunnyThingAdapter extends BaseAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only item rows can be clicked; the trailing loading row cannot.
			return getItemViewType(position) == VIEW_TYPE_FUNNY;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		private static final int VIEW_TYPE_FUNNY = 0;
		private static final int VIEW_TYPE_LOADING = 1;

		@Override
		public int getItemViewType(int position) {
			// Any position past the items is the single loading row.
			return position >= mFunnyList.size() ? VIEW_TYPE_LOADING
					: VIEW_TYPE_FUNNY;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			// Adds the loading row while more pages remain, or during the first load of an empty
			// list; for example, 40 items with page 2 of 3 gives 41 rows.
			return mFunnyList.size()
					+ (((isLoading() && mFunnyList.size() == 0) || hasMoreResults()) ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return getItemViewType(position) == VIEW_TYPE_FUNNY ? mFunnyList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == VIEW_TYPE_LOADING) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.item_activity_status, parent, false);
				}
				convertView.findViewById(android.R.id.progress).setVisibility(
						View.VISIBLE);
				((TextView) convertView.findViewById(android.R.id.text1))
						.setText(R.string.loading_);
			} else {
				// Inflates again when the recycled view lacks tv_title, so it never binds to the
				// wrong layout.
				if (convertView == null
						|| convertView.findViewById(R.id.tv_title) == null) {
					convertView = LayoutInflater.from(
							FunnyStuffListActivity.this).inflate(
							R.layout.item_funny_stuff, null);
				}
				TextView titleTV = (TextView) convertView
						.findViewById(R.id.tv_title);
				TextView timeTV = (TextView) convertView
						.findViewById(R.id.tv_time);
				TextView contentTV = (TextView) convertView
						.findViewById(R.id.tv_content);
				View shareButton = convertView.findViewById(R.id.btn_share);
				final FunnyThing funnyThing = mFunnyList.get(position);

				titleTV.setText(funnyThing.getTitle());
				timeTV.setText(funnyThing.getTime());

				// A fresh listener on each bind captures this row's item, so a recycled view
				// shares the item now shown rather than an old one.
				shareButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT,
								funnyThing.getTitle());
						intent.putExtra(Intent.EXTRA_TEXT,
								funnyThing.getContent());
						startActivity(Intent.createChooser(intent, "分享到："));
					}
				});
				contentTV.setText(funnyThing.getContent());
				// Items marked as read are drawn in a different title colour.
				int titleColor = funnyThing.haveRead() ? R.color.list_text_have_read
						: R.color.list_text_normal;
				titleTV.setTextColor(getResources().getColor(titleColor));
			}
			return convertView;
		}

	}

	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}
}
