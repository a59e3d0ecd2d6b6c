/*
 * Runs the whole app start as a first-time user would, from the launcher activity to whatever
 * screen remains, with the stub news server running throughout. The loop alternates between
 * AppRun.follow and tapping the button that leaves the privacy or help page, using the intent that
 * tap started as the next start point. The final screen's visible view tree is then printed, along
 * with the application's column names, and drawn into a PNG.
 */
package com.galvavio.nfplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavio.nfplus.activity.HelpActivity;
import com.galvavio.nfplus.activity.PrivacyActivity;
import com.galvavio.nfplus.bean.Column;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.NewsServer;

/**
 * The start: runs the app under Robolectric against the stub news server, from the manifest's launcher
 * activity through each activity it starts (tapping "agree" on the privacy page, "start" on the help
 * page and the news tab's help overlay as a first-time user would), then prints the screen's view tree and saves target/launch.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		// Started before any activity so the app's first requests find it; the finally block
		// always stops it, even if the run fails.
		NewsServer server = NewsServer.start(NewsServer.PORT);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			// The launcher activity is read from the manifest, taking the first match, rather than
			// naming a class.
			next.setClassName(app, app.getPackageManager().queryIntentActivities(next, 0).get(0).activityInfo.name);
			Activity screen;
			while (true) {
				// No target, so each round ends when the screen finishes or nothing new has
				// started for 5 seconds.
				screen = AppRun.follow(next, null, 5000);
				// Zero means the screen is neither the privacy nor the help page, which ends the
				// loop.
				int button = screen instanceof PrivacyActivity ? R.id.btn_privacy_ok
						: screen instanceof HelpActivity ? R.id.imgbutton_help_finish : 0;
				if (button == 0) {
					break;
				}
				System.out.println("== tap @" + app.getResources().getResourceEntryName(button));
				screen.findViewById(button).performClick();
				// The activity the tap started becomes the next start point for follow.
				next = shadowOf(screen).getNextStartedActivity();
			}
			View help = screen.findViewById(R.id.help);
			if (help != null && help.isShown()) {
				System.out.println("== tap @help");
				help.performClick();
			}
			StringBuilder columns = new StringBuilder("== columns:");
			// Reads the column list the application holds, so it reflects what the app loaded from
			// the stub server.
			for (Column column : ((ReaderApplication) app).columns) {
				columns.append(' ').append(column.getColumnName());
			}
			System.out.println(columns);
			View root = screen.getWindow().getDecorView();
			print(root, "");
			// Sizes are raised to at least 1 because Bitmap.createBitmap rejects a zero size when
			// the root was never laid out.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: target/launch.png");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Skips invisible and gone views together with their whole subtrees.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				// Ids without a resource name, such as generated ones, fall back to hex in the
				// catch below.
				line.append(" @").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(Integer.toHexString(view.getId()));
			}
		}
		// Any TextView subclass, such as a Button or EditText, prints its text when it has any.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
