package com.talviza.gift91.service;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: to be written.
public class BGSyncService extends IntentService {
	public BGSyncService() { super("BGSyncService"); }
	protected void onHandleIntent(Intent intent) {}
}
