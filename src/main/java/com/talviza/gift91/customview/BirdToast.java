/*
 * init must run before any show, since show posts through the handler that init creates. Every
 * toast uses the stored application context and lasts LENGTH_SHORT.
 */
package com.talviza.gift91.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be shown from any thread: they are posted to the main looper.
 */
public class BirdToast {

	private static Context sContext;
	private static Handler sHandler;

	public static void init(Context context) {
		// The application context is kept so this static field holds no activity.
		sContext = context.getApplicationContext();
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static void show(Context context, final String text) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
