package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class AdsTest extends LocMgrTestBase {

	/** Visibility of the activity's own banner, then of the created pages' banners. */
	static String banners() {
		ActivityMain a = launch().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		StringBuilder sb = new StringBuilder(shown(layout.getChildAt(1).findViewById(R.id.ad_view_admob)));
		for (ActivityMain.ActivityMainFragmentBase f : new ActivityMain.ActivityMainFragmentBase[] { a.getFrMain(), a.getFrPlaces() }) {
			sb.append(' ').append(shown(f.getRootView().findViewById(R.id.ad_view_admob)));
		}
		return sb.toString();
	}

	static String shown(View v) {
		return v.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	@Test
	public void defaultShowsBannersAndGoldStaysUnpaid() {
		assertEquals("shown shown shown", banners());
		assertFalse(app().isGOLD());
	}

	@Test
	public void debugProviderNoneHidesBanners() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean("debug_debugMode", true).putString("debug_adProvider", "none").commit();
		assertEquals("hidden hidden hidden", banners());
	}

	@Test
	public void goldHidesBanners() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("app_purchaseGold", true).commit();
		assertEquals("hidden hidden hidden", banners());
		assertTrue(app().isGOLD());
	}
}
