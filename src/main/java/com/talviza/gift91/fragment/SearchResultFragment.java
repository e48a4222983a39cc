/*
 * Lists activities matching a keyword, using the paging of ActivityListFragment. The keyword is
 * read from the host activity on every use. Each page request passes it to the search call, and
 * the response is handed back to the base list.
 */
package com.talviza.gift91.fragment;

import android.os.Bundle;

import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonActivityList;
import com.talviza.gift91.data.net.response.ResponseCommonBean;

public class SearchResultFragment extends ActivityListFragment implements DataTask.DataHandlerCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs once in onCreate, so getKeyword can later cast the host without checking
        // again.
        if (!(getActivity() instanceof KeywordProvider)) {
            throw new IllegalArgumentException("Activity 必须实现 KeywordProvider 接口 提供关键字");
        }

    }

    @Override
    protected void initData() {
        // Resets the known page count before any search result arrives.
        mTotalPage = 0;
        setEmptyText("未查找到\"" + getKeyword() + "\"相关的活动");
    }

    @Override
    protected void loadMoreResults() {

        super.loadMoreResults();

        String keyword = getKeyword();
        // Requests the page after mPage, 20 results at a time.
        DataAction.qwSearch(getActivity(), this, keyword, mPage + 1, 20);
    }

    public interface KeywordProvider {
        String getKeyword();
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onCompleted(ResponseCommonBean response) {
        onLoadListCompleted((ResponseCommonActivityList) response);
    }

    @Override
    public void onInit() {
    }

    /**
     * Updates the empty text first, so a search with no results shows the new keyword, then
     * reloads the list.
     */
    public void refresh() {
        setEmptyText("未查找到\"" + getKeyword() + "\"相关的活动");
        reloadResults();
    }

    private String getKeyword() {
        return ((KeywordProvider) getActivity()).getKeyword();
    }

}
