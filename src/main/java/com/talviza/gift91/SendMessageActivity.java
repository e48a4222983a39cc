/*
 * Shows the stored messages of one message type in a list and sends a tapped message either
 * through the WX SDK or through the contact picker, depending on the action bar's list navigation
 * choice, which is saved in this activity's preferences. The data path runs from the DbManager
 * query into mMessageList, then to a popularity request through DataAction. Responses arrive in
 * onCompleted, which posts to mHandler so that the adapter and the pull-to-refresh spinner are
 * updated there. Pull-to-refresh asks the server to sync messages, and a sync response reloads the
 * list from the database. A long press selects one row and opens a copy/share action mode, and the
 * adapter's selected position is the state that createShareIntent and the copy action read.
 */
package com.talviza.gift91;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponsePopularityBean;
import com.talviza.gift91.data.net.response.ResponseSyncMessageBean;
import com.talviza.gift91.entity.Message;
import com.talviza.gift91.entity.Receiver;
import com.talviza.gift91.exception.DbException;
import com.talviza.gift91.util.SPHelper;
import com.talviza.gift91.util.UIUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class SendMessageActivity extends BaseActivityWithBack implements PullToRefreshAttacher.OnRefreshListener, 
ActionBar.OnNavigationListener, DataTask.DataHandlerCallback, ActionMode.Callback{
	
	/**
	 * Intent extra holding the message type id; when it is absent the type falls back to 0.
	 */
	public static final String EXTRA_MESSAGE_TYPE = "MESSAGE_TYPE";
	
	/**
	 * The what-code posted to mHandler to redraw the list and end the pull-to-refresh spinner.
	 */
	private static final int MSG_NOTIFIY_DATA_SET_CHANGED = 0;
	
	/**
	 * Key in this activity's private preferences that records whether navigation item 1, the WX
	 * mode, was chosen last.
	 */
	private static final String PREFERENCE_IS_WEIXIN = "isWeiXin"; 
	
	private int mMessageType;
	private String mTitle;
	
	/**
	 * Replaced as a whole by doRefreshMsg, and the adapter and the click handlers index into it
	 * directly.
	 */
	private List<Message> mMessageList;
	/**
	 * Maps a message id, as a decimal string, to its popularity value from the last popularity
	 * response; while null, rows show no popularity text.
	 */
	private Map<String, String> mPopularityMap;
	private MessageAdapter mAdapter;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * Non-null only while the contextual copy/share mode is open; a tap selects a row when it is
	 * set and sends the message when it is not.
	 */
	private ActionMode mActionMode;
	
	private ListView mListView;
	
	private boolean isWeiXin = false;
	
	private IWXAPI mWeiXinApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		// Restores the last send mode before the navigation list is built, so the matching item
		// can be preselected.
		isWeiXin = getPreferences(MODE_PRIVATE).getBoolean(PREFERENCE_IS_WEIXIN, false);
		Log.e("NULL", "isweixin = " + isWeiXin);
		
		mMessageType = getIntent().getIntExtra(EXTRA_MESSAGE_TYPE, 0);
		// The type name is kept in a field because the spinner's getView reads it each time it
		// draws.
		mTitle = DbManager.getMessageTypeNameById(mMessageType);
		
		// The collapsed spinner view shows the navigation array entry in text1 and the message
		// type title in text2.
		ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(SendMessageActivity.this, R.layout.home_action_bar_spinner_item, 
				android.R.id.text1, getResources().getStringArray(R.array.message_navigation)){
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView title = (TextView) view.findViewById(android.R.id.text2);
				title.setText(mTitle);
				return view;
			}
		
		};
		spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		getSupportActionBar().setListNavigationCallbacks(spinnerAdapter , SendMessageActivity.this);
		// Index 1 is the WX mode, the same index that onNavigationItemSelected tests.
		getSupportActionBar().setSelectedNavigationItem(isWeiXin ? 1 : 0);
        
		// The adapter has to exist before doRefreshMsg, because the message it posts makes the
		// handler call notifyDataSetChanged on it; that message runs after onCreate returns, when
		// the attacher has been set.
		mAdapter = new MessageAdapter();
		
		doRefreshMsg();
        
		setContentView(R.layout.activity_send_message);
		
		mListView = (ListView) findViewById(R.id.lv_message_list);
		
		mListView.setAdapter(mAdapter);
		
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		
		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		
		// Returning true consumes the long press, so the item click listener does not also fire
		// for it.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemSelect(position);
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the action mode is open, a tap moves or clears the selection instead of
				// sending.
				if (mActionMode != null) {
					onListItemSelect(position);
				} else {
					if (isWeiXin) {
						sendWXMsg(mMessageList.get(position).getContent());
					} else {
						Intent contactIntent = new Intent(SendMessageActivity.this, ContactsActivity.class);
						contactIntent.putExtra("message", mMessageList.get(position).getContent());
						// The row comes back as the request code, for gatherMsg to report the send.
						startActivityForResult(contactIntent, position);
					}
				}
			}
		});
        // The SDK object is created and registered once here and then used by sendWXMsg.
        mWeiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        mWeiXinApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Toggles the row and keeps the action mode in step with it. For example, with row 3 selected,
	 * tapping row 3 clears the selection, so the mode finishes; tapping row 5 moves the selection
	 * there and rebuilds the share intent.
	 */
	protected void onListItemSelect(int position) {
		boolean hasCheckedItem = mAdapter.toggleSelection(position);
    	if (hasCheckedItem && mActionMode == null) {
    		mActionMode = startSupportActionMode(this);
    	} else if (hasCheckedItem) {
    		// The share intent follows the newly selected row.
    		((ShareActionProvider) MenuItemCompat.getActionProvider(mActionMode.getMenu()
    				.findItem(R.id.menu_item_share_action_provider))).setShareIntent(createShareIntent());
    	}
		
    	if (!hasCheckedItem && mActionMode != null) {
    		mActionMode.finish();
    	}
	}
	
	/**
	 * Sends every listed message id in a single popularity request; an empty or null list sends
	 * nothing, so mPopularityMap keeps its last value.
	 */
	private void getPopularity() {
		Vector<String> msgServiceIdVector = new Vector<String>();
		if (mMessageList != null && mMessageList.size() > 0) {
			for (Message msg : mMessageList) {
				msgServiceIdVector.add(String.valueOf(msg.getMessageId()));
			}
			DataAction.getPopularity(this, this, msgServiceIdVector);
		}
	}
	
	/**
	 * Reports a sent message. The request vector holds the message id followed by its remind type
	 * name. An empty receiver map still sends the request, only with an empty receiver list. A
	 * DbException is printed, and then no request is sent.
	 */
	public void gatherMsg(Map<String,String> map,Message msg){
		try {
			List<Receiver> reList = new ArrayList<Receiver>();
			if (!map.isEmpty()) {
				Receiver receiver  = new Receiver();
				receiver.setUserName(map.get("names"));
				receiver.setMobileNo(map.get("mobiles"));
				reList.add(receiver);
			}
			Vector<String> vector = new Vector<String>();
			vector.add(String.valueOf(msg.getMessageId()));
			vector.add(DataProvider.getRemindType2(msg.getTypeId()).getName());
			
			DataAction.gatherMessage(this, this, vector, reList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queries the database on the calling thread, posts the list refresh and then requests
	 * popularity for the new rows; it runs from onCreate and after each sync response.
	 */
	public void doRefreshMsg(){
		mMessageList = DbManager.queryMessageByTypeId(mMessageType);
		mHandler.sendEmptyMessage(MSG_NOTIFIY_DATA_SET_CHANGED);
		
		getPopularity();
	}
	/**
	 * Wraps the text as a WX text message; the transaction tag is the current time in
	 * milliseconds.
	 */
	public void sendWXMsg(String message) {
    	WXTextObject textObj = new WXTextObject();
    	textObj.text = message;
    	
    	WXMediaMessage msg = new WXMediaMessage();
    	msg.mediaObject = textObj;
    	msg.description = message;
    	
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
    	req.message = msg;
    	// 0: send to a chat session
    	req.scene = 0;
    	mWeiXinApi.sendReq(req);
    }
	
	/**
	 * A Handler created with no arguments binds to the looper of the thread that builds the
	 * activity, so posted refreshes touch the views there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_NOTIFIY_DATA_SET_CHANGED:
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onError(String msg) {
		// Errors still post a refresh, so the spinner stops even when a request fails.
		mHandler.sendEmptyMessage(MSG_NOTIFIY_DATA_SET_CHANGED);
	}

	@Override
	public void onInit() {
		
	}

	@Override
	public void onCompleted(ResponseCommonBean response) {
		if (response instanceof ResponsePopularityBean) {
			mPopularityMap = ((ResponsePopularityBean)response).getMap();
			mHandler.sendEmptyMessage(MSG_NOTIFIY_DATA_SET_CHANGED);
		}
		// A sync response reloads from the database, which in turn starts a new popularity
		// request.
		if(response instanceof ResponseSyncMessageBean){
			doRefreshMsg();
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The choice is committed right away, so the next onCreate restores the same mode.
		isWeiXin = itemPosition == 1;
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putBoolean(PREFERENCE_IS_WEIXIN, isWeiXin);
		editor.commit();
		return true;
	}

	@Override
	public void onRefreshStarted(View view) {
		// The request carries the type id and the last stored SMS id for that type; for type 3 the
		// id is read under the key "smsId3".
		Vector<String> vector = new Vector<String>();
		vector.add(String.valueOf(mMessageType));
		vector.add(SPHelper.getSmsTemp("smsId"+mMessageType));
		DataAction.syncMessage2(this, this, vector);
	}
	
	/**
	 * Holds a single selected row as its only state, with ListView.INVALID_POSITION meaning that
	 * nothing is selected.
	 */
	private class MessageAdapter extends BaseAdapter {
		
		int mSelectedPosition = ListView.INVALID_POSITION;

		public int getSelectedPosition() {
			return mSelectedPosition;
		}
		
		/**
		 * Selecting the selected row again clears it, and any other position replaces it. Passing
		 * INVALID_POSITION always ends with no selection. Returns whether a row is now selected.
		 */
		public boolean toggleSelection(int position) {
			mSelectedPosition = (mSelectedPosition == position) ? ListView.INVALID_POSITION
					: position;
			notifyDataSetChanged();
			return mSelectedPosition != ListView.INVALID_POSITION;
		}

		@Override
		public int getCount() {
			return mMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, since rows are looked up by index in mMessageList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views and inflates a new one only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(SendMessageActivity.this)
						.inflate(R.layout.item_send_msg, null);
			}
			LinearLayout layout_sms_info = (LinearLayout) convertView.findViewById(R.id.layout_sms_info); 
			Message msg = mMessageList.get(position);
			TextView mesContent = (TextView) convertView.findViewById(R.id.text_sms_content);
			mesContent.setText(msg.getContent());
			TextView popView = (TextView) convertView.findViewById(R.id.text_popularity_value);
			// Even rows get left-pointing bubbles and odd rows right-pointing ones, and the
			// selected row uses the "selected" drawable of its side.
			if (position % 2 == 0) {
				layout_sms_info.setBackgroundResource(mSelectedPosition == position ? R.drawable.message_point_left_selected : R.drawable.message_point_left_selector);
			} else {
				layout_sms_info.setBackgroundResource(mSelectedPosition == position ? R.drawable.message_point_right_selected : R.drawable.message_point_right_selector);
			}
			// Popularity is looked up by the message id as a string. The else branch clears the
			// text but leaves the view's visibility unchanged.
			if (mPopularityMap != null) {
				popView.setText(getString(R.string.text_popularity , mPopularityMap.get("" + msg.getMessageId())));
				popView.setVisibility(View.VISIBLE);
			} else {
				popView.setText("");
			}
			return convertView;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The receivers extra is read as a map of names and mobiles, and requestCode picks the row
		// that was tapped.
		if (resultCode == RESULT_OK) {
			gatherMsg((Map<String, String>) data.getSerializableExtra("receivers"), mMessageList.get(requestCode));
		}
	}

	/**
	 * Inflates the copy/share menu and attaches a share intent for the row that started the mode.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.activity_send_message_mode, menu);
		
		MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider);
		ShareActionProvider actionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(actionItem);
		
		// Built when the mode starts; onListItemSelect builds it again when the selection moves.
		actionProvider.setShareHistoryFileName("share_history.xml");
		actionProvider.setShareIntent(createShareIntent());
		
		return true;
	}
	
	/**
	 * Shares the selected row's content as plain text; it needs a selected row, which every caller
	 * has set before calling it.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		String msg = mMessageList.get(mAdapter.getSelectedPosition()).getContent();
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		
		return shareIntent;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_copy:
			// Copies the selected content and then closes the mode; onDestroyActionMode also
			// clears mActionMode and the selection.
			final String msg = mMessageList.get(mAdapter.getSelectedPosition()).getContent();
			UIUtils.copyToClipboard(SendMessageActivity.this, msg);
			mActionMode.finish();
			mActionMode = null;
			break;
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Passing INVALID_POSITION clears any selection and redraws the list.
		mAdapter.toggleSelection(ListView.INVALID_POSITION);
		mActionMode = null;
	}
}
