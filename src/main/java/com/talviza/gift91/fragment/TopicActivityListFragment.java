/*
 * Pages through the activities of one topic for the ActivityListFragment base, using the topic id
 * from the arguments. Only ResponseCommonActivityList responses reach the list; other response
 * types are ignored.
 */
package com.talviza.gift91.fragment;

import android.os.Bundle;

import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonActivityList;
import com.talviza.gift91.data.net.response.ResponseCommonBean;

import java.util.Vector;

public class TopicActivityListFragment extends ActivityListFragment implements DataTask.DataHandlerCallback {

    public static final String ARGU_KEY_TOPIC_ID = "topic_id";

    private String mTopicId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TopicFragment's adapter puts the id under this key for each page.
        mTopicId = getArguments().getString(ARGU_KEY_TOPIC_ID);
    }

    @Override
    protected void loadMoreResults() {

        super.loadMoreResults();

        // The request takes positional strings: topic id, then next page number (mPage + 1), then
        // page size 20. The order must match what getTopicInfo expects.
        Vector<String> vector = new Vector<String>();
        vector.add(mTopicId);
        vector.add(String.valueOf(mPage + 1));
        vector.add(String.valueOf(20));

        DataAction.getTopicInfo(getActivity(), this, vector);

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onCompleted(ResponseCommonBean response) {
        if (response instanceof ResponseCommonActivityList) {
            super.onLoadListCompleted((ResponseCommonActivityList) response);
        }
    }

    @Override
    public void onInit() {
    }

}
