/*
 * Drives the main screen's location page under Robolectric by pushing simulated GPS fixes through
 * the shadow LocationManager and reading the rendered labels back. The helpers fix, text, click
 * and located build on the launch and idle calls of LocMgrTestBase. A fix only shows once the
 * update button has been clicked, so every test clicks it before its first fix. Later tests check
 * the actions on a shown fix: the map link, sharing, clipboard copy and saving it as a place, and
 * that the page survives rotation and recreation.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.locmgr.db.Place;
import com.bridelor.locmgr.db.PlaceDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class LocationTest extends LocMgrTestBase {

	/**
	 * Feeds one GPS fix to the app. The fixed 12.5 m altitude is why pages show "12.5 m", and the
	 * time is set back by age milliseconds so that a test can make a fix look old.
	 */
	static void fix(double lat, double lng, float accuracy, long age) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAltitude(12.5);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis() - age);
		// The shadow LocationManager hands the location to the listeners the app has registered,
		// and idle() follows before the caller asserts on the screen.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	/**
	 * Reads a label's text from the main fragment's view tree, where the location page lives.
	 */
	static String text(ActivityMain a, int id) {
		return ((TextView) a.getFrMain().getRootView().findViewById(id)).getText().toString();
	}

	@Test
	public void updateButtonShowsEachFixUntilPause() {
		ActivityController<ActivityMain> c = launch();
		ActivityMain a = c.get();
		// This fix arrives before the update button is clicked, so the latitude label must still
		// be empty.
		fix(1, 2, 80, 0);
		assertEquals("no updates before the button", "", text(a, R.id.view_location_info_location_latitude_value));

		a.getFrMain().getRootView().findViewById(R.id.activity_main_fragment_main_button_location_update).performClick();
		fix(40.7128, -74.006, 60, 0);
		assertEquals("40.712800", text(a, R.id.view_location_info_location_latitude_value));
		// The second label gives degrees, minutes and seconds: 0.7128° × 60 = 42.768', so 42', and
		// 0.768 × 60 = 46.08", shown as 46.1".
		assertEquals("40° 42' 46.1\"", text(a, R.id.view_location_info_location_latitude_value2));
		assertEquals("-74.006000", text(a, R.id.view_location_info_location_longitude_value));
		// For -74.006 the sign stays on the degrees: 0.006 × 60 = 0.36', so 0', and 0.36 × 60 =
		// 21.6".
		assertEquals("-74° 0' 21.6\"", text(a, R.id.view_location_info_location_longitude_value2));
		assertEquals("12.5 m", text(a, R.id.view_location_info_location_altitude_value));
		assertEquals("60.0 m", text(a, R.id.view_location_info_location_accuracy_value));
		String shown = texts(a.getFrMain().getRootView());
		// An accuracy of 60 m brings up the low-accuracy warning, and the 8 m fix below must clear
		// it.
		assertTrue(shown, shown.contains("accuracy is very low"));
		assertFalse("source row only in debug mode", shown.contains("GPS"));

		// a later fix replaces it, and an old one warns of its age
		fix(-0.1278, 151.2093, 8, 7 * 60 * 1000);
		// For -0.1278, 0.1278 × 60 = 7.668', so 7', and 0.668 × 60 = 40.08", shown as 40.1". The
		// minus sign is kept even though the degrees are zero.
		assertEquals("-0° 7' 40.1\"", text(a, R.id.view_location_info_location_latitude_value2));
		shown = texts(a.getFrMain().getRootView());
		assertFalse(shown, shown.contains("accuracy is very low"));
		// The fix was set back 7 × 60 × 1000 = 420000 ms, which is 7 minutes and past the 5
		// minutes the warning names.
		assertTrue(shown, shown.contains("more than 5 minutes"));

		c.pause();
		// After the pause this fix must not reach the page, so the latitude label keeps -0.127800
		// from the last fix before it.
		fix(10, 20, 1, 0);
		assertEquals("-0.127800", text(a, R.id.view_location_info_location_latitude_value));
	}

	/**
	 * The location page after the update button and one fix.
	 */
	static ActivityMain located() {
		// Shared setup for the action tests. It shows one fix at 40.7128, -74.006 with 20 m
		// accuracy, and the tests below expect exactly these values in the links, the clipboard
		// text and the saved place.
		ActivityMain a = launch().get();
		a.getFrMain().getRootView().findViewById(R.id.activity_main_fragment_main_button_location_update).performClick();
		fix(40.7128, -74.006, 20, 0);
		return a;
	}

	@Test
	public void rotationKeepsTheActivityAndTheLastFix() {
		ActivityController<ActivityMain> c = launch();
		ActivityMain a = c.get();
		click(a, R.id.activity_main_fragment_main_button_location_update);
		fix(40.7128, -74.006, 20, 0);
		// The landscape configuration swaps the dp width and height so that it matches a real
		// rotation.
		Configuration landscape = new Configuration(a.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		landscape.screenWidthDp = a.getResources().getConfiguration().screenHeightDp;
		landscape.screenHeightDp = a.getResources().getConfiguration().screenWidthDp;
		c.configurationChange(landscape);
		idle();
		// assertSame proves the activity handled the change itself instead of being recreated, and
		// the label still holds the fix from before the change.
		assertSame(a, c.get());
		assertEquals("40.712800", text(a, R.id.view_location_info_location_latitude_value));
	}

	@Test
	public void recreatedActivityKeepsItsPagesWorking() throws Exception {
		ActivityController<ActivityMain> c = launch();
		// recreated with its saved pages, as on a change that it does not handle itself
		c.recreate();
		idle();
		ActivityMain a = c.get();
		click(a, R.id.activity_main_fragment_main_button_location_update);
		fix(40.7128, -74.006, 20, 0);
		assertEquals("40.712800", text(a, R.id.view_location_info_location_latitude_value));

		// restored in a new process, after the old one was killed in the background
		Bundle saved = new Bundle();
		// State is saved into the bundle before the activity is torn down, so the bundle is all
		// that carries over to the next one.
		c.saveInstanceState(saved).pause().stop().destroy();
		// The static field instance on ActivityMain is cleared by reflection, as it would be null
		// in a new process. Field.set with a null target writes a static field.
		Field instance = ActivityMain.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// A fresh activity is built from the saved bundle. The update, fix and save that follow
		// check that its restored pages still work, down to the new place appearing in the places
		// list.
		a = Robolectric.buildActivity(ActivityMain.class).setup(saved).get();
		idle();
		click(a, R.id.activity_main_fragment_main_button_location_update);
		fix(51.5074, -0.1278, 10, 0);
		assertEquals("51.507400", text(a, R.id.view_location_info_location_latitude_value));
		click(a, R.id.view_location_actions_button_save);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_place_edit_button_ok).performClick();
		ListView lv = (ListView) a.getFrPlaces().getRootView().findViewById(R.id.activity_main_fragment_places_listview_places);
		assertEquals(1, lv.getAdapter().getCount());
	}

	/**
	 * Clicks a view found in the main fragment's tree, where the location buttons are.
	 */
	static void click(ActivityMain a, int id) {
		a.getFrMain().getRootView().findViewById(id).performClick();
	}

	@Test
	public void showOnMapOpensGeoLinkLabelledMe() {
		ActivityMain a = located();
		click(a, R.id.view_location_actions_button_show_on_map);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The geo URI centres on the fix at zoom 15 and labels the pin (Me), with both coordinates
		// at six decimals.
		assertEquals("geo:40.712800,-74.006000?z=15&q=40.712800,-74.006000(Me)", i.getDataString());
	}

	@Test
	public void shareSendsTheRepresentationChosenInSettings() {
		ActivityMain a = located();
		click(a, R.id.view_location_actions_button_share);
		// The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, so the inner intent is
		// unpacked before checking it.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// With no share setting stored, the text is a Google Maps link.
		assertEquals("My location: http://maps.google.com/?q=40.712800,-74.006000", send.getStringExtra(Intent.EXTRA_TEXT));

		// a labelled representation gets an empty label
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("shareLocationRepresent", "7").commit();
		// With the preference "shareLocationRepresent" set to "7", the next share uses the Yandex
		// form. It puts longitude first and leaves empty parentheses where a label would go.
		click(a, R.id.view_location_actions_button_share);
		send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My location: http://maps.yandex.ru/?ll=-74.006000,40.712800()&pt=-74.006000,40.712800&z=15&l=map",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyPutsLatLngOnTheClipboard() {
		ActivityMain a = located();
		click(a, R.id.view_location_actions_button_copy);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip holds latitude,longitude with no space, and the toast repeats the same text.
		assertEquals("40.712800,-74.006000", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied: 40.712800,-74.006000", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveStoresThePlaceAndRefreshesTheList() {
		ActivityMain a = located();
		click(a, R.id.view_location_actions_button_save);
		Dialog d = ShadowDialog.getLatestDialog();
		// When a fix is saved, the dialog hides the latitude field and the delete button, and only
		// the description is typed.
		assertEquals(View.GONE, d.findViewById(R.id.dialog_place_edit_edittext_place_latitude).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.dialog_place_edit_button_detete).getVisibility());
		((EditText) d.findViewById(R.id.dialog_place_edit_edittext_place_description)).setText("Office");
		d.findViewById(R.id.dialog_place_edit_button_ok).performClick();

		// The stored row keeps the fix's provider as its source and its 20 m accuracy. The list
		// adapter count of 1 shows that the places page was refreshed.
		Place p = DAO.getDAO(PlaceDAO.class).getList().iterator().next();
		assertEquals("Office", p.getDescription());
		assertEquals(LocationManager.GPS_PROVIDER, p.getSource());
		assertEquals(40.7128, p.getLatitude(), 1e-9);
		assertEquals(-74.006, p.getLongitude(), 1e-9);
		assertEquals(20f, p.getAccuracy(), 1e-6);
		ListView lv = (ListView) a.getFrPlaces().getRootView().findViewById(R.id.activity_main_fragment_places_listview_places);
		assertEquals(1, lv.getAdapter().getCount());
	}
}
