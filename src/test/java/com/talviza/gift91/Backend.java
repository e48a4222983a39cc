/*
 * Lets every test share one StubServer. start must run before any request so that
 * Config.SERVER_URL points at it, and waitFor alternates idling the main looper with short sleeps
 * so that responses from request threads can post their results.
 */
package com.talviza.gift91;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test support: the stand-in backend on a free port, and waiting for requests to finish.
 */
public class Backend {

	private static StubServer server;

	/** Starts the stand-in server once per class loader and points the app at it. */
	public static StubServer start() throws IOException {
		if (server == null) {
			server = StubServer.start(0);
		}
		// Set on every call, because tests that blank Config.SERVER_URL to force failures leave it
		// changed.
		Config.SERVER_URL = server.getBaseUrl();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Sleeping lets request threads progress; at 20 ms a step, the loop checks roughly 500
			// times before failing.
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
