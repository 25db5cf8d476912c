/*
 * Smoke tests of startup. They cover the database tables behind the three DAOs, the main pager
 * with its three pages, the ad view and options menu, the help and debug screens, and the exit
 * action. Exit calls System.exit, so that test installs a SecurityManager that turns the exit into
 * an exception it can catch.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.core.ui.ActivityDebug;
import com.bridelor.locmgr.common.LocMgrActions;
import com.bridelor.locmgr.db.DBFactory;
import com.bridelor.locmgr.db.FriendDAO;
import com.bridelor.locmgr.db.PlaceDAO;
import com.bridelor.locmgr.db.PositionDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.security.Permission;

public class StartTest extends LocMgrTestBase {

	@Test
	public void startOpensDatabaseAndThreePages() {
		assertNotNull(DAO.getDAO(PositionDAO.class));
		assertNotNull(DAO.getDAO(PlaceDAO.class));
		assertNotNull(DAO.getDAO(FriendDAO.class));
		// sqlite_master lists the database's tables, so a count of 3 proves that position, place
		// and friend were all created.
		Cursor c = DBFactory.get().getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('position', 'place', 'friend')", null);
		assertEquals(3, c.getCount());
		c.close();

		ActivityMain a = launch().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_main);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("LOCATION", pager.getAdapter().getPageTitle(0));
		assertEquals("PLACES", pager.getAdapter().getPageTitle(1));
		assertEquals("HELP", pager.getAdapter().getPageTitle(2));
		// The ad view is visible because AdProviderAdMob shows its banners in onCreate.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad_view_admob).getVisibility());
		assertNotNull(a.getActionBar());
		// RoboMenu gives the activity a menu to fill without a real action bar.
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		assertNotNull(menu.findItem(R.id.action_exit));

		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(PreferenceActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpPageShowsVersionName() {
		ActivityMain a = launch().get();
		((ViewPager) a.findViewById(R.id.activity_main)).setCurrentItem(2, false);
		idle();
		// The help page's text is only the version line, so the expected string is the version
		// name followed by a newline.
		assertEquals("Version 1.0\n", texts(a.getFrHelp().getRootView()));
	}

	@Test
	public void debugScreenOpensWithTheAppState() {
		ActivityMain a = launch().get();
		LocMgrActions.onActionDebug(a);
		Activity d = Robolectric.buildActivity(ActivityDebug.class, shadowOf(a).getNextStartedActivity()).setup().get();
		String shown = texts(d.getWindow().getDecorView());
		// The debug screen is built from the intent the debug action started, and it must show the
		// version.
		assertTrue(shown, shown.contains("1.0"));
	}

	/**
	 * Exit finishes the activity and ends the process, so System.exit is stopped here.
	 */
	@SuppressWarnings("removal")
	@Test
	public void exitFromEitherScreenFinishesAndEndsTheProcess() {
		Activity main = launch().get();
		Activity place = Robolectric.buildActivity(ActivityPlace.class, new android.content.Intent()
				.putExtra(ActivityPlace.EXTRA_PLACE, new com.bridelor.locmgr.db.Place("me", 0, "Home", 0, "gps", 1, 2))).setup().get();
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything so that only exiting is blocked. checkExit turns the
		// exit into a SecurityException that carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			for (Activity a : new Activity[] { main, place }) {
				try {
					a.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
					// Reaching fail means exit was never called.
					fail("no exit");
				} catch (SecurityException e) {
					assertEquals("exit 0", e.getMessage());
				}
				// Each activity must be finishing as well as exiting with status 0.
				assertTrue(a.isFinishing());
			}
		} finally {
			// The previous manager is restored even if an assertion fails, so the blocking manager
			// does not outlive this test.
			System.setSecurityManager(old);
		}
	}
}
