/*
 * Checks application-level services: the version name and code from the manifest, restart, the
 * forced English locale setting, SIM info formatting, and the ID and phone-number helpers in
 * LocMgrTools.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.bridelor.locmgr.common.LocMgrTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

public class AppServicesTest extends LocMgrTestBase {

	@Test
	public void versionRestartAndAnalytics() {
		assertEquals("1.0", app().getVersionName());
		assertEquals(1, app().getVersionCode());

		// onStart and onStop report to analytics
		ActivityController<ActivityMain> c = launch();
		app().restart(c.get());
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), i.getComponent().getClassName());
		// restart starts ActivityMain as a new task that clears the activities above it, and
		// finishes the activity it was given.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		assertTrue(c.get().isFinishing());
		// Runs the rest of the lifecycle so the activity is torn down before terminate.
		c.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void forcedEnglishLocale() {
		// The default locale is JVM-wide, so it is restored in finally to keep it from leaking
		// into other tests.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
			// The de-rDE qualifier gives the activity German resources.
			assertEquals("de", a.getResources().getConfiguration().locale.getLanguage());
			assertFalse(app().isForcedActivityEnglishLocale(a));

			PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("app_forceEnglishLanguage", true).commit();
			a = Robolectric.buildActivity(ActivityMain.class).setup().get();
			idle();
			// With the setting on, a new activity gets an English configuration.
			assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());
			assertTrue(app().isForcedActivityEnglishLocale(a));
			// the locale already follows the setting: no restart
			assertNull(shadowOf(app()).getNextStartedActivity());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void simInfo() {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimOperator("26201");
		tm.setSimOperatorName("Telekom.de");
		tm.setSimCountryIso("de");
		// The SIM info renders its operator code, name and country in this format.
		assertEquals("operator=26201, name=Telekom.de, country=de", app().getCurrentSIMInfo().toString());
	}

	@Test
	public void uuids() {
		assertTrue(LocMgrTools.generateNumericUUID().matches("[0-9]{32}"));
		// The ID is 25 random digits followed by the last 7 digits of the cleaned number,
		// "0109999".
		assertTrue(LocMgrTools.generatePhoneNumberUUID("+1 (555) 010-9999").matches("[0-9]{25}0109999"));
		// Everything but the digits is removed.
		assertEquals("15550109999", LocMgrTools.preparePhoneNumber("+1 (555) 010-9999"));
	}
}
