/*
 * Runs a two-step sync on the IntentService worker and blocks on each request through a Request
 * latch before taking the next step. The upload answer carries the reminders with the server ids
 * for the local rows. The download answer holds the rows to insert, update or delete.
 */
package com.talviza.gift91.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonActivityList;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.debug.BGLog;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.util.SPHelper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Sends the reminders changed here to the server and keeps the ids it gives them, then applies the
 * user's reminders from the server. Only when logged in. Each start waits for its requests, so
 * syncs run one at a time; a failed upload skips the download, which would overwrite the changes
 * still to be sent.
 */
public class BGSyncService extends IntentService {

	public BGSyncService() {
		super("BGSyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// No token means nobody is signed in, so nothing is sent.
		if (TextUtils.isEmpty(SPHelper.getToken())) {
			return;
		}
		Request upload = new Request();
		DataAction.uploadReminders(this, upload, DbManager.getDirtyReminder());
		// Null means the request failed or the wait was interrupted.
		if (upload.await() != null) {
			DbManager.updateReminderIdAfterSync(upload.mList);
			Request download = new Request();
			DataAction.downloadReminders(this, download);
			if (download.await() != null) {
				DbManager.insertUpdateOrDeleteRemindersAfterSyncDown(download.mList);
			}
		}
	}

	/** One request's answer; a failure is only logged, the next login or change syncs again. */
	private static class Request implements DataTask.DataHandlerCallback {

		/**
		 * Either callback counts it down once, which releases await.
		 */
		private final CountDownLatch mDone = new CountDownLatch(1);
		private ArrayList<Reminder> mList;

		@Override
		public void onInit() {
		}

		@Override
		public void onCompleted(ResponseCommonBean response) {
			// Both requests answer with an activity list, so one callback type serves both.
			mList = ((ResponseCommonActivityList) response).getReminderList();
			mDone.countDown();
		}

		@Override
		public void onError(String msg) {
			BGLog.e("sync failed: " + msg);
			mDone.countDown();
		}

		/** The answer's reminders, null when the request failed. */
		ArrayList<Reminder> await() {
			try {
				mDone.await();
			} catch (InterruptedException e) {
				// An interruption counts as a failure, so the caller stops the sync.
				return null;
			}
			return mList;
		}
	}
}
