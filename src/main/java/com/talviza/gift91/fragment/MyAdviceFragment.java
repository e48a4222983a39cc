/*
 * Lists the user's submitted questions together with the replies in a ListView. onCreate and
 * refresh request the data through DataAction.doGetAskReply. onCompleted stores the list, the
 * replier's name and avatar URL, then sends message 0 to mHandler, which calls
 * notifyDataSetChanged on the adapter. AdviceAdapter reads those fields directly, so the list
 * stays empty until the first response. The ImageFetcher is obtained in onCreate, flushed in
 * onPause and closed in onDestroy.
 */
package com.talviza.gift91.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.gift91.R;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseDoAskReplyBean;
import com.talviza.gift91.entity.AskReplyEntity;
import com.talviza.gift91.webimage.ImageFetcher;

import java.util.List;

public class MyAdviceFragment extends BaseFragment implements DataTask.DataHandlerCallback {
  /**
   * Replier name and avatar URL from the latest response; every row shows the same values.
   */
  private String mReplyName;
  private String mReplyUserUrl;
  private ImageFetcher mImageFetcher;
  private AdviceAdapter mAdapter;
  private ListView mListView;
  /**
   * Null until the first response arrives; getCount treats null as zero rows.
   */
  private List<AskReplyEntity> mAdviceList;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DataAction.doGetAskReply(getActivity(), this);
    mImageFetcher = ImageFetcher.getImageFetcher(getActivity()); 
  }

  @Override
  public void onPause() {
    super.onPause();
    mImageFetcher.setPauseWork(false);
    mImageFetcher.flushCache();
    
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    mImageFetcher.closeCache(); 
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mView = inflater.inflate(R.layout.fragment_my_advice, container, false);
    mListView = (ListView) mView.findViewById(R.id.lv_my_advice);
    mAdapter = new AdviceAdapter();
    mListView.setAdapter(mAdapter);

    return mView;
  }

  private class AdviceAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Returning zero for a null list lets the ListView be attached in onCreateView before any
      // data exists.
      return mAdviceList == null ? 0 : mAdviceList.size();
    }

    @Override
    public Object getItem(int position) {
      return mAdviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Avatar and name are bound only when a row is first inflated, and recycled rows keep them.
      // This holds because every row shows the same replier.
      if (convertView == null) {
        convertView = getLayoutInflater(null).inflate(R.layout.item_my_advice, null);
        ImageView userImage = (ImageView) convertView.findViewById(R.id.iv_user_image);
        mImageFetcher.loadThumbnailImage(mReplyUserUrl, userImage, R.drawable.default_user_avatar_48);
        TextView userName = (TextView) convertView.findViewById(R.id.tv_user_nick_name);
        userName.setText(mReplyName);
      }
      // Per-item fields are rebound on every call, because convertView may have shown another
      // position.
      AskReplyEntity advice = (AskReplyEntity) getItem(position);
      
      TextView adviceTime = (TextView) convertView.findViewById(R.id.tv_advice_time);
      TextView adviceContent = (TextView) convertView.findViewById(R.id.tv_advice_content);
      TextView replyTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
      TextView replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
      adviceTime.setText(advice.getAsktime());
      adviceContent.setText(advice.getAskcontent());
      // Answered items show answertime and answer; unanswered items get the placeholder text.
      if (advice.getIsanswer()) {
        replyTime.setText(advice.getAnswertime());
        replyContent.setText(advice.getAnswer());
      } else {
        // a recycled row may still show the previous item's reply time
        replyTime.setText("");
        replyContent.setText("暂无回复");
      }
      return convertView;
    }

  }

  @Override
  public void onInit() {

  }

  @Override
  public void onError(String msg) {

  }

  @Override
  public void onCompleted(ResponseCommonBean response) {
    if (response instanceof ResponseDoAskReplyBean) {
      mAdviceList = ((ResponseDoAskReplyBean) response).getAsk_reply_list();
      mReplyName = ((ResponseDoAskReplyBean) response).getName();
      mReplyUserUrl=((ResponseDoAskReplyBean) response).getImg();
      // The adapter is refreshed through mHandler rather than here, so notifyDataSetChanged runs
      // on mHandler's looper thread.
      mHandler.sendEmptyMessage(0);
    }
  }

  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        // mAdapter is created in onCreateView, so this relies on the view existing when a response
        // arrives.
        mAdapter.notifyDataSetChanged();
        break;
      default:
        break;
      }
    }
  };

  /**
   * Repeats the onCreate request; the response replaces the list, name and avatar URL, then
   * refreshes the rows.
   */
  public void refresh() {
    DataAction.doGetAskReply(getActivity(), this);

  }

}
