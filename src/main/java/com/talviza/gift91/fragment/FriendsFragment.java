/*
 * Loads the user's friend list from the server and shows it in a list whose header pins the
 * current section letter. The answer is sorted by section on the callback's thread. A post to the
 * thread that made the fragment then rebuilds mFriends, mSections and mPositions in place, because
 * the adapter holds these same lists. Adapter position 0 is the add-friend row, 1 is the user's
 * own row, and friend i sits at i + 2.
 */
package com.talviza.gift91.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talviza.gift91.FriendsAdapter;
import com.talviza.gift91.R;
import com.talviza.gift91.UserHomeActivity;
import com.talviza.gift91.customview.PinnedHeaderListView;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseFriendList;
import com.talviza.gift91.entity.BGUser;
import com.talviza.gift91.util.SPHelper;
import com.talviza.gift91.webimage.ImageFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The friends list: the add-friend row, the user's own row with the activity and fans counts,
 * then the friends in lettered sections ('#' last). A tap on a person opens UserHomeActivity.
 */
public class FriendsFragment extends BaseFragment implements DataTask.DataHandlerCallback,
        AdapterView.OnItemClickListener {

    private List<BGUser> mFriends = new ArrayList<BGUser>();
    private List<String> mSections = new ArrayList<String>();
    /**
     * Adapter position of each section's first friend, index for index with mSections.
     */
    private List<Integer> mPositions = new ArrayList<Integer>();
    private FriendsAdapter mAdapter;
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PinnedHeaderListView listView = new PinnedHeaderListView(getActivity(), null);
        mAdapter = new FriendsAdapter(getActivity(), mFriends, mSections, mPositions,
                ImageFetcher.getImageFetcher(getActivity()));
        listView.setPinnedHeaderView(inflater.inflate(R.layout.friends_list_header, listView, false));
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(mAdapter);
        listView.setOnItemClickListener(this);
        // The request is sent each time the view is made, and every answer rebuilds the lists from
        // scratch.
        DataAction.getFriendList(getActivity(), this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing opens from the add-friend row here.
        if (position == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserHomeActivity.class);
        // Example: position 4 opens mFriends.get(2), the third friend.
        intent.putExtra("userId", position == 1 ? SPHelper.getUserId() : mFriends.get(position - 2).getUserId());
        startActivity(intent);
    }

    /** The section letter: the upper-cased first character when it is A-Z, else '#'. */
    private static String sectionOf(BGUser user) {
        String name = user.getNickname().toUpperCase();
        // Example: "amy" gives "A", while "9lives" and an empty name give "#".
        return name.length() > 0 && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z' ? name.substring(0, 1) : "#";
    }

    @Override
    public void onCompleted(final ResponseCommonBean response) {
        final ResponseFriendList friendList = (ResponseFriendList) response;
        final List<BGUser> friends = friendList.getList();
        // Only section letters are compared, and Collections.sort is stable, so the server's order
        // is kept within each section.
        Collections.sort(friends, new Comparator<BGUser>() {
            @Override
            public int compare(BGUser a, BGUser b) {
                // '[' follows 'Z', so '#' sorts last.
                return sectionOf(a).replace('#', '[').compareTo(sectionOf(b).replace('#', '['));
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFriends.clear();
                mSections.clear();
                mPositions.clear();
                for (BGUser friend : friends) {
                    String section = sectionOf(friend);
                    if (!mSections.contains(section)) {
                        mSections.add(section);
                        // Example: Amy, Ann and Bob give section A at position 2 and section B at
                        // position 4.
                        mPositions.add(mFriends.size() + 2);
                    }
                    mFriends.add(friend);
                }
                // The own row's activity and fans counts arrive in the same answer.
                mAdapter.setNums(friendList.getActivityNum(), friendList.getFansNum());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onInit() {
    }

    /**
     * On failure the lists stay as they were, which is empty before the first answer.
     */
    @Override
    public void onError(String msg) {
    }
}
