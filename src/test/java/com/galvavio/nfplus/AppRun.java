/*
 * Drives the app's screens under Robolectric the way the system would, by starting an activity and
 * then each activity it asks to start. follow polls both the current activity and the application
 * for started intents, runs the main looper between polls and sleeps so the app's background
 * threads make progress. home seeds the shared preferences that skip the privacy and help steps,
 * then follows the splash screen to the home screen.
 */
package com.galvavio.nfplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvavio.nfplus.activity.SplashActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs an activity and each activity it starts, as the system would. */
public final class AppRun {

	/**
	 * Hard limit on the whole follow loop, whatever settleMs is.
	 */
	private static final long TIMEOUT_MS = 30000;

	private AppRun() {
	}

	/**
	 * Starts the intent's activity and follows the activities started from it, while the looper
	 * and the app's background threads run. Returns the current activity once it is a target (if any),
	 * once it finished without starting another, or once nothing was started for settleMs.
	 */
	public static Activity follow(Intent intent, Class<? extends Activity> target, long settleMs) throws Exception {
		Activity current = start(intent);
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		long lastStart = System.currentTimeMillis();
		// A null target means the loop only stops on the timeout, a finished activity, or quiet
		// time.
		while ((target == null || !target.isInstance(current)) && System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				// Intents started through the application context are recorded on the application
				// rather than the activity, so both are checked.
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				current = start(next);
				lastStart = System.currentTimeMillis();
			} else if (current.isFinishing() || System.currentTimeMillis() - lastStart > settleMs) {
				break;
			}
			// The pause gives background threads time to post results for the next idle pass.
			Thread.sleep(20);
		}
		return current;
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, as a real launch would.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("== screen: " + cls.getName());
		return activity;
	}

	/** From the app's start to the home screen, as a user who accepted the privacy terms and saw the help. */
	public static HomeSideShowActivity home() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the values are in place before the splash screen reads
		// them.
		app.getSharedPreferences("helpMsg", Context.MODE_PRIVATE).edit().putInt("acceptPrivacy", 1)
				.putInt("showHelp", 1).commit();
		return (HomeSideShowActivity) follow(new Intent(app, SplashActivity.class), HomeSideShowActivity.class, 10000);
	}

	/** Runs what the main looper has queued, including what background threads posted meanwhile. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
