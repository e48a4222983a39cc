package com.talviza.gift91.remind;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: to be written.
public class AlarmService extends IntentService {
	public AlarmService() { super("AlarmService"); }
	protected void onHandleIntent(Intent intent) {}
}
