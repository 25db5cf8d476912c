/*
 * Checks the preference screens of PreferenceActivityMain and what the stored settings do to the
 * app. Tests either write SharedPreferences directly or open one preference fragment through
 * EXTRA_SHOW_FRAGMENT and click its rows. They then read the result from the app's settings
 * objects, toasts and started activities. A German device is simulated to make the force-English
 * option take effect, and the default locale is restored after each test.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridelor.core.loctrk.LocTrkLocationRepresent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class SettingsTest extends LocMgrTestBase {

	/**
	 * Captured when the test instance is created, before any test changes the JVM-wide default.
	 */
	final Locale mLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Locale.setDefault lasts for the whole JVM, so without this a German default would leak
		// into later tests.
		Locale.setDefault(mLocale);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static void germanDevice() {
		Locale.setDefault(Locale.GERMANY);
		// Sets both the Java default locale and Robolectric's resource qualifiers, so code reading
		// either one sees German.
		RuntimeEnvironment.setQualifiers("de-rDE");
	}

	static String headers() {
		PreferenceActivityMain a = Robolectric.buildActivity(PreferenceActivityMain.class).setup().get();
		ListAdapter l = a.getListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getCount(); i++) {
			sb.append(((PreferenceActivity.Header) l.getItem(i)).getTitle(a.getResources())).append(' ');
		}
		// Header titles are joined by single spaces, e.g. "Application Debug".
		return sb.toString().trim();
	}

	static PreferenceFragment open(Class<?> fragment) {
		Intent i = new Intent(app(), PreferenceActivityMain.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
		PreferenceActivityMain a = Robolectric.buildActivity(PreferenceActivityMain.class, i).setup().get();
		idle();
		// The fragment named by EXTRA_SHOW_FRAGMENT is the first one the fragment manager holds.
		return (PreferenceFragment) a.getFragmentManager().getFragments().get(0);
	}

	static void click(PreferenceFragment f, String key) {
		ListView lv = f.getListView();
		// Only rows currently laid out as children are searched, and each is matched by identity
		// with the preference. A preference lower down throws "not shown".
		for (int row = 0; row < lv.getChildCount(); row++) {
			if (lv.getItemAtPosition(row) == f.findPreference(key)) {
				lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
				idle();
				return;
			}
		}
		throw new AssertionError(key + " not shown");
	}

	@Test
	public void headersHideDebugOnRequest() {
		assertEquals("Application Debug", headers());
		// Setting debug_hideDebugButtonOnce drops the Debug header.
		prefs().edit().putBoolean("debug_hideDebugButtonOnce", true).commit();
		assertEquals("Application", headers());
	}

	@Test
	public void forceEnglishGreyedOutOnEnglishDevice() {
		prefs().edit().putBoolean("app_forceEnglishLanguage", true).commit();
		CheckBoxPreference p = (CheckBoxPreference) open(PreferenceActivityMain.PreferenceFragmentApplication.class)
				.findPreference("app_forceEnglishLanguage");
		// On an English device the option is disabled and reads unchecked even though true is
		// stored, and the settings report it as off.
		assertFalse(p.isEnabled());
		assertFalse(p.isChecked());
		assertFalse(app().getApplicationSettings().isForceEnglishLanguage());
	}

	@Test
	public void forceEnglishLeftOnRestartsNothingOnEnglishDevice() {
		prefs().edit().putBoolean("app_forceEnglishLanguage", true).commit();
		// Neither screen finishes or starts another activity when the stored flag has no effect.
		assertFalse(launch().get().isFinishing());
		assertFalse(Robolectric.buildActivity(PreferenceActivityMain.class).setup().get().isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void forceEnglishChangeRestartsInEnglish() {
		germanDevice();
		PreferenceFragment f = open(PreferenceActivityMain.PreferenceFragmentApplication.class);
		assertTrue(f.findPreference("app_forceEnglishLanguage").isEnabled());
		click(f, "app_forceEnglishLanguage");
		// The setting changes at once, but the restart waits for the dialog's OK.
		assertTrue(app().getApplicationSettings().isForceEnglishLanguage());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Restart", shadowOf(d).getTitle());
		assertNull("restarts only after OK", shadowOf(app()).getNextStartedActivity());

		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent restart = shadowOf(app()).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), restart.getComponent().getClassName());
		// The restart targets ActivityMain with FLAG_ACTIVITY_NEW_TASK, and starting it on the
		// German device gives an English configuration.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class, restart).setup().get();
		idle();
		assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());
		assertFalse(a.isFinishing());
	}

	@Test
	public void shareRepresentationFollowsChoice() {
		assertEquals(LocTrkLocationRepresent.GOOGLE_MAPS_LINK, app().getApplicationSettings().getShareLocationRepresent());
		click(open(PreferenceActivityMain.PreferenceFragmentApplication.class), "shareLocationRepresent");
		// Item 0 of the choice list is the plain lat,lng representation, replacing the default
		// Google Maps link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(LocTrkLocationRepresent.COORDINATES_LATLNG, app().getApplicationSettings().getShareLocationRepresent());
	}

	@Test
	public void loadDefaultPreferencesResetsSettings() {
		prefs().edit().putBoolean("debug_debugMode", true).putString("debug_adProvider", "none").commit();
		assertTrue(app().isDebugMode());
		// Loading the defaults undoes both values written above: debug mode goes off, the ad
		// provider returns to admob, and an OK toast appears.
		click(open(PreferenceActivityMain.PreferenceFragmentDebug.class), "debug_loadDefaultPreferences");
		assertEquals("OK", ShadowToast.getTextOfLatestToast());
		assertFalse(app().isDebugMode());
		assertEquals("admob", app().getDebugSettings().getAdProvider());
	}
}
