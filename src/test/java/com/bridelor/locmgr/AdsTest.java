/*
 * Checks when the main screen's AdMob banner is visible. It is shown by default, hidden when debug
 * mode is on with the ad provider "none", and hidden when the gold purchase flag is set, which
 * also makes isGOLD true. Preferences are written before banner launches the activity, so the new
 * activity reads them.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;

public class AdsTest extends LocMgrTestBase {

	/** Visibility of the main screen's banner. */
	static String banner() {
		// Each call launches a new ActivityMain, so the result reflects the preferences in force
		// at that moment.
		return launch().get().findViewById(R.id.ad_view_admob).getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	@Test
	public void defaultShowsBannersAndGoldStaysUnpaid() {
		assertEquals("shown", banner());
		assertFalse(app().isGOLD());
	}

	@Test
	public void debugProviderNoneHidesBanners() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("debug_debugMode", true).putString("debug_adProvider", "none").commit();
		assertEquals("hidden", banner());
	}

	@Test
	public void goldHidesBanners() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("app_purchaseGold", true).commit();
		assertEquals("hidden", banner());
		assertTrue(app().isGOLD());
	}
}
