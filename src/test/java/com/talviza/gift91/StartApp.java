/*
 * Runs the main activity with Robolectric against the stub server, then for about two seconds
 * starts every service the app asked for and idles the main looper, so that requests and service
 * work can finish. It then lays out the window at 720×1280, draws it to a PNG in target and prints
 * the visible non-empty texts depth-first.
 */
package com.talviza.gift91;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as the phone: the stand-in backend in-process, NavigationMainActivity
 * through GiftApp and the services it starts; then saves a screenshot and prints the texts on screen.
 * Run: mvn -q test -Dtest=StartApp (the test suite leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in backend: " + Backend.start().getBaseUrl());
		NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		// Twenty rounds of 100 ms, so services started by other services are picked up in later
		// rounds.
		for (int i = 0; i < 20; i++) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> service = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Service.class);
				// Robolectric does not run started services by itself, so each one is created and
				// given onStartCommand with start id 1.
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
			}
			Thread.sleep(100);
			shadowOf(activity.getMainLooper()).idle();
		}

		View root = activity.getWindow().getDecorView();
		// Exact specs force a phone-sized layout whatever the test display is.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// The native graphics mode set on the class makes this draw real pixels.
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A hidden subtree is skipped whole, so only what the screenshot can show is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
