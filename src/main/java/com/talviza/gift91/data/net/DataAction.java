/*
 * Each method packs its arguments as strings into a Vector, in the order the server expects, and
 * runs a DataTask that names the remote method, the response class to parse into and the caller's
 * DataHandlerCallback. Two requests also act on the answer themselves by overriding onSucceeded:
 * syncMessage2 writes the changes into the local store, and LoginTask stores the signed-in user.
 */
package com.talviza.gift91.data.net;

import android.content.Context;
import android.content.Intent;

import com.talviza.gift91.data.DataProvider;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.response.ResponseCheckUpdate;
import com.talviza.gift91.data.net.response.ResponseCommonActivityList;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseDoAskReplyBean;
import com.talviza.gift91.data.net.response.ResponseFriendList;
import com.talviza.gift91.data.net.response.ResponseGerenInfo;
import com.talviza.gift91.data.net.response.ResponseGetTopicList;
import com.talviza.gift91.data.net.response.ResponseInsertRemind;
import com.talviza.gift91.data.net.response.ResponseInterestList;
import com.talviza.gift91.data.net.response.ResponsePopularityBean;
import com.talviza.gift91.data.net.response.ResponseSyncMessageBean;
import com.talviza.gift91.data.net.response.ResponseYunLoginBean;
import com.talviza.gift91.entity.Receiver;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.service.BGSyncService;
import com.talviza.gift91.util.SPHelper;

import java.util.List;
import java.util.Vector;

/**
 * One static method per backend request.
 */
public class DataAction {

	/**
	 * Passes null as the callback, the only request here without one; clientId is the sole
	 * parameter.
	 */
	public static void gatherUserData(Context context, String clientId) {
		Vector<String> params = new Vector<String>();
		params.add(clientId);
		new DataTask(context, null, "gatherUserData", params, ResponseCommonBean.class).execute();
	}

	public static void getPopularity(Context context, DataTask.DataHandlerCallback callback, Vector<String> ids) {
		// The ids vector is used as the parameter list itself.
		new DataTask(context, callback, "getPopularity", ids, ResponsePopularityBean.class).execute();
	}

	/** Sends the message id and type name, then "name,mobile" for each receiver. */
	public static void gatherMessage(Context context, DataTask.DataHandlerCallback callback, Vector<String> params,
			List<Receiver> receivers) {
		// Appends to the caller's vector, so after the call params also holds the receiver
		// entries. With two receivers, a two-entry vector grows to four.
		for (Receiver receiver : receivers) {
			params.add(receiver.getUserName() + "," + receiver.getMobileNo());
		}
		new DataTask(context, callback, "gatherMessage", params, ResponseCommonBean.class).execute();
	}

	/** Applies the changes to the local messages and keeps the new stamp as smsId<type>. */
	public static void syncMessage2(Context context, DataTask.DataHandlerCallback callback,
			final Vector<String> params) {
		// params is final because onSucceeded, in this anonymous subclass, reads its first entry
		// after the request completes.
		new DataTask(context, callback, "syncMessage2", params, ResponseSyncMessageBean.class) {
			@Override
			protected void onSucceeded(ResponseCommonBean response) {
				ResponseSyncMessageBean sync = (ResponseSyncMessageBean) response;
				DataProvider.syncMessage(sync.getList(), sync.getTimeStamp());
				// The key is smsId plus the first parameter, for example smsId3 when params starts
				// with 3, so each type keeps its own stamp.
				SPHelper.setSmsTemp("smsId" + params.get(0), sync.getTimeStamp());
			}
		}.execute();
	}

	public static void getInterestList(Context context, DataTask.DataHandlerCallback callback, Vector<String> params) {
		new DataTask(context, callback, "getInterestList", params, ResponseInterestList.class).execute();
	}

	public static void insertRemind(Context context, DataTask.DataHandlerCallback callback, Vector<String> params) {
		new DataTask(context, callback, "insertRemind", params, ResponseInsertRemind.class).execute();
	}

	public static void yunLogin(Context context, DataTask.DataHandlerCallback callback, Vector<String> params) {
		// yunLogin and login differ only in the remote method and parameters; both go through
		// LoginTask.
		new LoginTask(context, callback, "yunLogin", params).execute();
	}

	public static void login(Context context, DataTask.DataHandlerCallback callback, String userName,
			String password) {
		Vector<String> params = new Vector<String>();
		// User name first, then password.
		params.add(userName);
		params.add(password);
		new LoginTask(context, callback, "login", params).execute();
	}

	public static void doAsk(Context context, DataTask.DataHandlerCallback callback, String content) {
		Vector<String> params = new Vector<String>();
		params.add(content);
		new DataTask(context, callback, "doAsk", params, ResponseCommonBean.class).execute();
	}

	public static void doGetAskReply(Context context, DataTask.DataHandlerCallback callback) {
		// Requests without arguments still send an empty Vector rather than null.
		new DataTask(context, callback, "doGetAskReply", new Vector<String>(), ResponseDoAskReplyBean.class).execute();
	}

	public static void getTopicList(Context context, DataTask.DataHandlerCallback callback) {
		new DataTask(context, callback, "getTopicList", new Vector<String>(), ResponseGetTopicList.class).execute();
	}

	public static void getTopicInfo(Context context, DataTask.DataHandlerCallback callback, Vector<String> params) {
		new DataTask(context, callback, "getTopicInfo", params, ResponseCommonActivityList.class).execute();
	}

	public static void qwSearch(Context context, DataTask.DataHandlerCallback callback, String keyword, int page,
			int size) {
		Vector<String> params = new Vector<String>();
		params.add(keyword);
		// Page and size go as decimal strings after the keyword, so qwSearch(ctx, cb, k, 2, 20)
		// sends k, 2, 20.
		params.add(String.valueOf(page));
		params.add(String.valueOf(size));
		new DataTask(context, callback, "qwSearch", params, ResponseCommonActivityList.class).execute();
	}

	public static void getGerenInfo(Context context, DataTask.DataHandlerCallback callback, Vector<String> params) {
		new DataTask(context, callback, "getGerenInfo", params, ResponseGerenInfo.class).execute();
	}

	public static void getFriendList(Context context, DataTask.DataHandlerCallback callback) {
		new DataTask(context, callback, "getFriendList", new Vector<String>(), ResponseFriendList.class).execute();
	}

	public static void checkUpdate(Context context, DataTask.DataHandlerCallback callback, int versionCode) {
		Vector<String> params = new Vector<String>();
		// The version code is sent as its decimal string.
		params.add(String.valueOf(versionCode));
		new DataTask(context, callback, "checkUpdate", params, ResponseCheckUpdate.class).execute();
	}

	/** Sends one JSON object per reminder; the answer lists each local id with the server's ids. */
	public static void uploadReminders(Context context, DataTask.DataHandlerCallback callback,
			List<Reminder> reminders) {
		Vector<String> params = new Vector<String>();
		for (Reminder reminder : reminders) {
			// One JSON string per reminder, in list order, so an empty list sends an empty
			// parameter list.
			params.add(reminder.toJson().toString());
		}
		new DataTask(context, callback, "uploadReminders", params, ResponseCommonActivityList.class).execute();
	}

	public static void downloadReminders(Context context, DataTask.DataHandlerCallback callback) {
		// Sends no parameters, and the answer is parsed as a ResponseCommonActivityList.
		new DataTask(context, callback, "downloadReminders", new Vector<String>(), ResponseCommonActivityList.class)
				.execute();
	}

	/**
	 * A sign-in: stores the user, claims the local reminders made before it and starts a sync.
	 */
	private static class LoginTask extends DataTask {

		/**
		 * The response class is always ResponseYunLoginBean, which the cast in onSucceeded relies
		 * on.
		 */
		LoginTask(Context context, DataHandlerCallback callback, String method, List<String> params) {
			super(context, callback, method, params, ResponseYunLoginBean.class);
		}

		@Override
		protected void onSucceeded(ResponseCommonBean response) {
			ResponseYunLoginBean user = (ResponseYunLoginBean) response;
			SPHelper.setUserId(user.getUserId());
			SPHelper.setNickName(user.getNickname());
			SPHelper.setUserImgUrl(user.getImg());
			// The token goes last: a stored token is what marks the user signed in.
			SPHelper.setToken(user.getToken());
			// Called after setUserId and setToken, so the local reminders are claimed only once
			// the user's data is stored.
			DbManager.setReminderUserId();
			// Started last, so the sync service starts after every stored field and after the
			// reminder claim.
			mContext.startService(new Intent(mContext, BGSyncService.class));
		}
	}
}
