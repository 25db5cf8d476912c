package com.bridelor.locmgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridelor.core.loctrk.LocTrk2;
import com.bridelor.locmgr.app.LocMgrApplication;
import com.bridelor.locmgr.settings.ApplicationSettings;
import com.bridelor.locmgr.settings.DebugSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Runs the app from its manifest: each test gets a new LocMgrApplication, so the app's
 * process-wide singletons are cleared first and the database is released after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocMgrTestBase {

	@Before
	public void clearSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { ApplicationSettings.class, DebugSettings.class, LocTrk2.class }) {
			Field f = c.getDeclaredField("gInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void terminate() {
		app().onTerminate();
	}

	protected static LocMgrApplication app() {
		return (LocMgrApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the launcher activity that the manifest names, as the launcher does.
	 */
	protected static ActivityController<ActivityMain> launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, launch).setup();
		idle();
		return c;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The visible texts under a view, one per line.
	 */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					sb.append(texts(g.getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}
}
