/*
 * Sets up SPHelper, DbManager and BirdToast with the application context when the process starts,
 * before any activity or receiver runs.
 */
package com.talviza.gift91;

import android.app.Application;

import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.util.SPHelper;

public class GiftApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SPHelper.init(this);
		DbManager.initDB(this);
		BirdToast.init(this);
	}
}
