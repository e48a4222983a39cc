/*
 * Compares the installed version code with the one the server reports and acts on the result in
 * the request callback. The values the callback needs are put into final locals first, because an
 * anonymous class can read only final locals. The application context serves both toasts and the
 * notification, so nothing is tied to an activity.
 */
package com.talviza.gift91.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talviza.gift91.R;
import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCheckUpdate;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.util.PackageInfo;

/**
 * Asks the server for the newest version. A newer one is offered by a notification that opens its
 * download link; otherwise only a start with "show_toast" (the Settings item) says so, or tells
 * the error.
 */
public class CheckUpdateService extends IntentService {

	public CheckUpdateService() {
		super("CheckUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Context context = getApplicationContext();
		final boolean showToast = intent.getBooleanExtra("show_toast", false);
		// Sent with the request and kept for the comparison; it is 0 when the package can't be
		// read.
		final int versionCode = PackageInfo.getVersionCode(context);
		DataAction.checkUpdate(context, new DataTask.DataHandlerCallback() {

			@Override
			public void onInit() {
			}

			@Override
			public void onCompleted(ResponseCommonBean response) {
				ResponseCheckUpdate update = (ResponseCheckUpdate) response;
				// Example: with 11 installed, a server code of 12 posts the notification, while 11
				// or lower only shows a toast, and only when asked.
				if (update.getVersionCode() > versionCode) {
					notifyUpdate(context, update);
				} else if (showToast) {
					BirdToast.show(context, "已是最新版本");
				}
			}

			@Override
			public void onError(String msg) {
				if (showToast) {
					BirdToast.show(context, "检查更新失败" + msg);
				}
			}
		}, versionCode);
	}

	private static void notifyUpdate(Context context, ResponseCheckUpdate update) {
		// ACTION_VIEW on the download link lets a browser or another handler open it.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())), PendingIntent.FLAG_UPDATE_CURRENT);
		String title = "发现新版本 " + update.getVersionName();
		Notification notification = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, "点击下载", contentIntent);
		// Auto-cancel removes the offer once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Reminder notifications use their row ids, which start at 1.
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}
}
