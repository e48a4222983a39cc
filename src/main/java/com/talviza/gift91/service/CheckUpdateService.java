package com.talviza.gift91.service;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: to be written.
public class CheckUpdateService extends IntentService {
	public CheckUpdateService() { super("CheckUpdateService"); }
	protected void onHandleIntent(Intent intent) {}
}
