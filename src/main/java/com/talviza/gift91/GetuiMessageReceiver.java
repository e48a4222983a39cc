/*
 * Handles broadcasts from a push SDK, branching on the integer "action" extra. For action 10001, a
 * payload is turned into a notification that opens NavigationMainActivity, with the text passed in
 * the "gtmsg" extra. For action 10002, the client id is stored through SPHelper and sent on with
 * DataAction.gatherUserData. Action 10004 is only logged.
 */
package com.talviza.gift91;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.util.SPHelper;

public class GetuiMessageReceiver extends BroadcastReceiver {

	private NotificationManager mNotificationManager;
	/**
	 * Static, so it keeps counting across receiver instances for the life of the process; it
	 * starts at a resource id value and rises with each payload message.
	 */
	private static int NOTIFICATIONS_ID = R.layout.activity_main;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			NOTIFICATIONS_ID++;

			String appid = bundle.getString("appid");
			String payloadid = bundle.getString("payloadid");
			String taskid = bundle.getString("aidlAction");

			byte[] payload = bundle.getByteArray("payload");
			Boolean bool = bundle.getBoolean("datadone");

			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				Log.e("SdkDemo", "DATA:" + data);
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent mIntent = new Intent(context, NavigationMainActivity.class);
				mIntent.putExtra("gtmsg", data);

				PendingIntent contentIntent = PendingIntent.getActivity(
						context, NOTIFICATIONS_ID, mIntent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				String title = context.getString(R.string.app_name);
				Notification notification = new Notification(
						R.drawable.ic_notification, data,
						System.currentTimeMillis());
				notification.setLatestEventInfo(context, title, data,
						contentIntent);
				// Assigned rather than OR-ed, so this is the only flag set; the notification
				// clears itself when tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Uses the default sound, vibration and lights.
				notification.defaults = Notification.DEFAULT_ALL;

				mNotificationManager.notify(NOTIFICATIONS_ID, notification);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.e("NULL", "clientid = " + cid);
			SPHelper.setClientId(cid);
			System.out.println("clientId---->>>" + cid);
			DataAction.gatherUserData(context, cid);
			break;
		case 10004:
			String cell = bundle.getString("cell");
			Log.d("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
			break;
		}
	}

}
