/*
 * Shows a tab per topic, each holding a TopicActivityListFragment, plus a search box in the action
 * bar. onCreate requests the topic list before any view exists. onCompleted stores the list and
 * posts a message. The handler then builds the pager adapter and attaches the tabs. The search box
 * opens ActivitySearchActivity with the submitted keyword.
 */
package com.talviza.gift91.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.talviza.gift91.ActivitySearchActivity;
import com.talviza.gift91.R;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseGetTopicList;
import com.talviza.gift91.entity.Topic;
import com.talviza.gift91.util.InputMethodUtil;
import com.talviza.gift91.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends BaseFragment implements DataTask.DataHandlerCallback {

    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;

    /**
     * Replaced by the response list in onCompleted. The adapter reads it on every call, so it must
     * not change while the pager uses it.
     */
    private List<Topic> mTopicList = new ArrayList<Topic>();

    private static final int MSG_TOPIC_LIST_LOADED = 0;

    private View mView;

    /**
     * Bound to the looper of the thread that constructs the fragment. Adapter setup therefore runs
     * there instead of in the data callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOPIC_LIST_LOADED:

                    // Relies on onCreateView having set mView, mViewPager and mTabs before the
                    // message is handled.
                    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                        @Override
                        public int getCount() {
                            // A null list counts as zero pages rather than failing.
                            return mTopicList == null ? 0 : mTopicList.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return mTopicList.get(position).getTitle();
                        }

                        @Override
                        public Fragment getItem(int position) {

                            // Each page gets a new list fragment keyed only by its topic id.
                            Fragment fragment = new TopicActivityListFragment();
                            Bundle args = new Bundle();
                            args.putString(TopicActivityListFragment.ARGU_KEY_TOPIC_ID, mTopicList.get(position)
                                    .getId());
                            fragment.setArguments(args);
                            return fragment;
                        }
                    };

                    mViewPager.setAdapter(adapter);
                    // The tab strip is bound after the adapter is set, so it reads the topic
                    // titles from getPageTitle.
                    mTabs.setViewPager(mViewPager);

                    // Receives the progress bar and content views once the pager is ready.
                    UIUtils.showContent(mView.findViewById(R.id.page_progressBar), mView.findViewById(R.id.content));

                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Log.e("NULL", "onCreate");

        // 获取专题列表
        DataAction.getTopicList(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_topic, container, false);
        mTabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final MenuItem itemSearch = menu.add(R.string.action_search).setIcon(R.drawable.ic_search_white);
        // The item collapses into an icon and expands into the SearchView when tapped.
        MenuItemCompat.setShowAsAction(itemSearch, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItem.SHOW_AS_ACTION_IF_ROOM);

        SearchView searchView = new SearchView(getActivity());
        searchView.setQueryHint("输入关键词查找添加提醒");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                InputMethodUtil.hideSoftInput(getActivity());
                // An empty submission only hides the keyboard and keeps the search box open.
                if (!TextUtils.isEmpty(query)) {
                    Intent searchIntent = new Intent(getActivity(), ActivitySearchActivity.class);
                    searchIntent.putExtra("key_word", query);
                    startActivity(searchIntent);
                    // Zero resources mean the search screen opens with no transition animation.
                    getActivity().overridePendingTransition(0, 0);
                    MenuItemCompat.collapseActionView(itemSearch);
                }
                // Returns true in every case, which tells the SearchView the submission was
                // handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default behavior.
                return false;
            }
        });
        MenuItemCompat.setActionView(itemSearch, searchView);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onCompleted(ResponseCommonBean response) {
        // Other response types are ignored and the pager stays unbuilt.
        if (response instanceof ResponseGetTopicList) {
            mTopicList = ((ResponseGetTopicList) response).getTopicList();
            mHandler.sendEmptyMessage(MSG_TOPIC_LIST_LOADED);
        }
    }
}
