/*
 * Base class for the Robolectric tests that drive RingtoneActivity. Before each test a new
 * StoreServer starts and points the JVM's HTTP proxy at itself, and after the test the server
 * stops. Tests build the activity with launcher() or started(), and await() pumps the main looper
 * while the app's background threads post their results.
 */
package com.demo.android.TheFray;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import store.StoreServer;

/**
 * The host's set-up for the app's tests: the store stand-in runs and the SD card is in; the app
 * starts as Android starts it, and the work that its threads post is awaited.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Launch {
	protected Application app;
	protected StoreServer store;
	protected ActivityController<RingtoneActivity> controller;

	@Before
	public void startStore() throws IOException {
		app = RuntimeEnvironment.getApplication();
		store = StoreServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopStore() {
		store.stop();
	}

	/** RingtoneActivity, built from the launcher intent that the manifest declares; not yet created. */
	@SuppressWarnings("unchecked")
	protected ActivityController<RingtoneActivity> launcher() throws ClassNotFoundException {
		// Asks the manifest for its launcher activity, so the test builds whatever that entry
		// names; the unchecked cast below assumes it is RingtoneActivity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Kept in controller so that tests can drive the lifecycle later, for example setup()
		// after changing a system service, or pause().
		return controller = (ActivityController<RingtoneActivity>) Robolectric.buildActivity(launched, intent);
	}

	/** Launches the app and waits until it shows page 1's first song. */
	protected RingtoneActivity started() throws Exception {
		RingtoneActivity activity = launcher().setup().get();
		await(() -> !text(activity, R.id.txtSong).isEmpty());
		return activity;
	}

	/** Runs what the threads post to the main looper until done holds, for 10 seconds at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is 10 s ahead. Each round sleeps 20 ms to let background threads post, then
		// runs everything queued on the main looper before testing done.
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		// Tests done once more after the loop, so a loop that ends on the deadline fails the test
		// with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
