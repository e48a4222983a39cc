/*
 * Shows reminders fetched from the server page by page and asks for the next page whenever the
 * list is scrolled to its end. A load starts in loadMoreResults, which raises the flag. The
 * subclass then sends its request, and onLoadListCompleted passes the answer to the handler. On
 * the main thread the handler merges the page, stores the counters and drops the flag. The scroll
 * listener, the click handler and the adapter all read these fields, so they change on the main
 * thread only.
 */
package com.talviza.gift91.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.gift91.R;
import com.talviza.gift91.ReminderDetailActivity;
import com.talviza.gift91.data.net.response.ResponseCommonActivityList;
import com.talviza.gift91.entity.Reminder;

import java.util.ArrayList;

/**
 * Paged list of activities from the server. Subclasses send the request for page mPage + 1 in
 * loadMoreResults and hand the answer to onLoadListCompleted; paging follows FunnyStuffListActivity.
 */
public class ActivityListFragment extends ListFragment {

    /**
     * mPage is the last page merged, 0 before any answer; mTotalPage is the server's page count,
     * and -1 makes more pages always count as left.
     */
    protected int mPage, mTotalPage;
    private boolean mIsLoading;
    private ArrayList<Reminder> mList = new ArrayList<Reminder>();
    private ActivityAdapter mAdapter = new ActivityAdapter();

    /** Created on the main thread: the list and the counters change only there. */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ResponseCommonActivityList response = (ResponseCommonActivityList) msg.obj;
            // The first page replaces the list instead of adding to it.
            if (response.getPage() == 1) {
                mList.clear();
            }
            mList.addAll(response.getReminderList());
            // Both counters come from the answer itself; for example, page 2 of total 5 leaves
            // three pages to load.
            mPage = response.getPage();
            mTotalPage = response.getTotal();
            mIsLoading = false;
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(mAdapter);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            // Example: 20 rows plus the loading row give totalItemCount 21. With rows 12 to 20
            // shown, 12 + 9 >= 21 starts the next load, and the flag keeps later scroll events
            // from sending it twice.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row shows and nothing is in flight, as FunnyStuffListActivity does.
                if (!mIsLoading && hasMoreResults() && visibleItemCount != 1
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMoreResults();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // A view made again (a pager page coming back) keeps the pages already loaded.
        if (mPage == 0 && !mIsLoading) {
            initData();
            loadMoreResults();
        }
    }

    /**
     * Hook for subclasses that runs once, just before the first load; it does nothing here.
     */
    protected void initData() {
    }

    /** Marks loading and shows the loading row; subclasses then send the request. */
    protected void loadMoreResults() {
        mIsLoading = true;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * With both counters at 0 the request asks for page 1, and the handler clears the old rows
     * when that page arrives.
     */
    protected void reloadResults() {
        mPage = 0;
        mTotalPage = 0;
        loadMoreResults();
    }

    /** May be called on a worker thread. */
    protected void onLoadListCompleted(ResponseCommonActivityList response) {
        mHandler.obtainMessage(0, response).sendToTarget();
    }

    /**
     * Example: page 2 of 5 gives true and page 5 of 5 gives false; before any answer both counters
     * are 0, so it gives false.
     */
    private boolean hasMoreResults() {
        return mTotalPage == -1 || mPage < mTotalPage;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), ReminderDetailActivity.class);
        // The position indexes mList directly; the loading row is disabled, so a tap on it never
        // reaches here.
        intent.putExtra("reminder", mList.get(position));
        startActivity(intent);
    }

    private class ActivityAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false, or the list never asks isEnabled for each row.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // The loading row can't be clicked.
            return position < mList.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Two view types keep a recycled loading row from reaching a reminder row, and the
         * reverse, because getView inflates only when convertView is null.
         */
        @Override
        public int getItemViewType(int position) {
            return position < mList.size() ? 0 : 1;
        }

        /**
         * Example: during the first load the list is empty and both counters are 0, so the count
         * is 0 + 1, the loading row alone.
         */
        @Override
        public int getCount() {
            // A trailing loading row during the first load or while more pages remain.
            return mList.size() + ((mIsLoading && mList.isEmpty()) || hasMoreResults() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < mList.size() ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean loading = position >= mList.size();
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        loading ? R.layout.item_activity_status : android.R.layout.simple_list_item_2, parent, false);
            }
            TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
            if (loading) {
                convertView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                text1.setText(R.string.loading_);
            } else {
                Reminder reminder = mList.get(position);
                text1.setText(reminder.getTitle());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(reminder
                        .getEventTimeInFormat("yyyy-MM-dd kk:mm"));
            }
            return convertView;
        }
    }
}
