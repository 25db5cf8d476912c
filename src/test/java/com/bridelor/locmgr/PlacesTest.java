/*
 * Exercises the places page and the place screen against the PlaceDAO table. Tests insert rows,
 * open the page in the pager, then tap rows, long-press them for the context menu, and drive the
 * edit dialog and its confirmation alerts. Each change is checked in three places: the stored rows
 * through stored(), the place screen's labels, and the list text through shown(). Rows with a
 * tracked source such as gps keep their coordinates fixed, while rows whose source is #manual# can
 * have their coordinates edited.
 */
package com.bridelor.locmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.locmgr.db.Place;
import com.bridelor.locmgr.db.PlaceDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class PlacesTest extends LocMgrTestBase {

	/**
	 * A fixed timestamp in milliseconds, so that the expected time in the list can be formatted
	 * from the same value.
	 */
	static final long T = 1700000000000L;

	static PlaceDAO dao() {
		return DAO.getDAO(PlaceDAO.class);
	}

	static Place put(String description, String source, double lat, double lng) {
		// Every row inserted this way has owner "bob" and time T.
		Place p = new Place("bob", 0, description, T, source, lat, lng);
		dao().insert(p);
		return p;
	}

	/**
	 * Flattens each stored row to "description source latitude longitude". Doubles print through
	 * Double.toString, so 48.8584 stays 48.8584 here while the screens show six decimals.
	 */
	static List<String> stored() {
		List<String> l = new ArrayList<String>();
		for (Place p : dao().getList()) {
			l.add(p.getDescription() + " " + p.getSource() + " " + p.getLatitude() + " " + p.getLongitude());
		}
		return l;
	}

	/**
	 * Page index 1 of the pager is the places page.
	 */
	static ActivityMain placesPage() {
		ActivityMain a = launch().get();
		((ViewPager) a.findViewById(R.id.activity_main)).setCurrentItem(1);
		idle();
		return a;
	}

	static String shown(ActivityMain a) {
		return texts(a.getFrPlaces().getRootView());
	}

	static ListView list(ActivityMain a) {
		return (ListView) a.getFrPlaces().getRootView().findViewById(R.id.activity_main_fragment_places_listview_places);
	}

	/** Long-presses a row and returns its context menu. */
	static AlertDialog menu(ActivityMain a, int row) {
		// performLongClick returns true only when a listener handled the press. The menu it opens
		// is then read back as the latest alert dialog.
		assertTrue(list(a).getChildAt(row).performLongClick());
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a row and starts the place screen it asks for. */
	static ActivityPlace open(ActivityMain a, int row) {
		ListView lv = list(a);
		// The tap is delivered with the row's view, position and adapter id. The intent the
		// activity then starts is captured and used to build the place screen.
		lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPlace.class.getName(), i.getComponent().getClassName());
		ActivityPlace p = Robolectric.buildActivity(ActivityPlace.class, i).setup().get();
		idle();
		return p;
	}

	/**
	 * Opens the edit dialog from the place screen's edit button. The cast relies on that button
	 * showing a DialogPlaceEdit.
	 */
	static DialogPlaceEdit edit(ActivityPlace p) {
		p.findViewById(R.id.view_location_actions_button_edit).performClick();
		idle();
		return (DialogPlaceEdit) ShadowDialog.getLatestDialog();
	}

	static EditText field(DialogPlaceEdit d, int id) {
		return (EditText) d.findViewById(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a button such as BUTTON_POSITIVE on the latest alert dialog; the tests use it to
	 * answer delete confirmations.
	 */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void listShowsStoredPlacesAndOpensThem() {
		put("Home", "gps", 52.520008, 13.404954);
		put("Work", "network", -33.8688, 151.2093);
		ActivityMain a = placesPage();
		// %tF %<tT formats T as a date and a time, with < reusing the same argument, in the
		// default time zone.
		String time = String.format("%tF %<tT", T);
		assertEquals("Home\n" + time + "\n52.520008, 13.404954\nWork\n" + time + "\n-33.868800, 151.209300\n",
				shown(a).replace("Ad\n", ""));

		// Row 1 opens Work, so the rows are listed here in the order they were inserted.
		ActivityPlace p = open(a, 1);
		assertEquals("Work", text(p.getWindow().getDecorView(), R.id.activity_place_textview_description));

		ListAdapter items = menu(a, 0).getListView().getAdapter();
		assertEquals(3, items.getCount());
		// This order matters: deleteFromListMenuAsksFirst clicks item 2 to reach Delete.
		assertEquals("View Modify Delete", items.getItem(0) + " " + items.getItem(1) + " " + items.getItem(2));
	}

	@Test
	public void addButtonCreatesManualPlace() {
		ActivityMain a = placesPage();
		a.getFrPlaces().getRootView().findViewById(R.id.activity_main_fragment_places_button_create).performClick();
		idle();
		DialogPlaceEdit d = (DialogPlaceEdit) ShadowDialog.getLatestDialog();
		EditText lat = field(d, R.id.dialog_place_edit_edittext_place_latitude);
		EditText lng = field(d, R.id.dialog_place_edit_edittext_place_longitude);
		assertTrue(lat.isShown() && lat.isEnabled() && lng.isShown() && lng.isEnabled());
		assertFalse("no delete when creating", d.findViewById(R.id.dialog_place_edit_button_detete).isShown());

		field(d, R.id.dialog_place_edit_edittext_place_description).setText("Tower");
		// a coordinate that is no number is refused
		lat.setText("");
		d.findViewById(R.id.dialog_place_edit_button_ok).performClick();
		// The dialog stays open and the table stays empty until both coordinates are given.
		assertTrue(d.isShowing());
		assertEquals(0, stored().size());
		lat.setText("48.8584");
		lng.setText("-2.2945");
		d.findViewById(R.id.dialog_place_edit_button_ok).performClick();
		idle();
		assertFalse(d.isShowing());
		// A place created with the add button gets #manual# as its source.
		assertEquals("[Tower #manual# 48.8584 -2.2945]", stored().toString());
		assertTrue(shown(a), shown(a).contains("Tower\n") && shown(a).contains("48.858400, -2.294500"));
	}

	@Test
	public void placeScreenShowsPlace() {
		dao().insert(new Place("alice", 0, "Harbour", T, "gps", 53.5461, 9.9661, true, 12, true, 80f));
		ActivityPlace p = open(placesPage(), 0);
		View root = p.getWindow().getDecorView();
		assertEquals("Harbour", text(root, R.id.activity_place_textview_description));
		assertEquals("alice", text(root, R.id.activity_place_textview_owner));
		assertEquals("53.546100", text(root, R.id.view_location_info_location_latitude_value));
		assertEquals("9.966100", text(root, R.id.view_location_info_location_longitude_value));
		assertEquals("12.0 m", text(root, R.id.view_location_info_location_altitude_value));
		assertTrue(texts(root), texts(root).contains("accuracy is very low"));
		// On a stored place, the show-on-map, share, copy and edit actions must be visible and
		// enabled, while save and send are hidden.
		for (int id : new int[] { R.id.view_location_actions_button_show_on_map, R.id.view_location_actions_button_share,
				R.id.view_location_actions_button_copy, R.id.view_location_actions_button_edit }) {
			assertTrue(root.findViewById(id).isShown() && root.findViewById(id).isEnabled());
		}
		assertFalse(root.findViewById(R.id.view_location_actions_button_save).isShown());
		assertFalse(root.findViewById(R.id.view_location_actions_button_send).isShown());
	}

	@Test
	public void modifyManualPlaceUpdatesTableScreenListAndCopy() {
		put("Cafe", "#manual#", 1.5, 2.5);
		ActivityMain a = placesPage();
		ActivityPlace p = open(a, 0);
		DialogPlaceEdit d = edit(p);
		// A #manual# place keeps its coordinate fields editable, and modifying a place shows the
		// delete button that creating hid.
		assertTrue(field(d, R.id.dialog_place_edit_edittext_place_latitude).isEnabled());
		assertTrue("delete when modifying", d.findViewById(R.id.dialog_place_edit_button_detete).isShown());
		field(d, R.id.dialog_place_edit_edittext_place_description).setText("Bistro");
		field(d, R.id.dialog_place_edit_edittext_place_latitude).setText("10.25");
		d.findViewById(R.id.dialog_place_edit_button_ok).performClick();
		idle();

		// Only the latitude was changed, so the longitude stays 2.5. The same edit must reach the
		// table, the place screen and the list.
		assertEquals("[Bistro #manual# 10.25 2.5]", stored().toString());
		View root = p.getWindow().getDecorView();
		assertEquals("Bistro", text(root, R.id.activity_place_textview_description));
		assertEquals("10.250000", text(root, R.id.view_location_info_location_latitude_value));
		assertTrue(shown(a), shown(a).contains("Bistro\n") && shown(a).contains("10.250000, 2.500000"));
		// the screen kept the old location after an edit once
		root.findViewById(R.id.view_location_actions_button_copy).performClick();
		ClipboardManager cb = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("10.250000,2.500000", cb.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void trackedPlaceKeepsCoordinates() {
		put("Park", "gps", 1.5, 2.5);
		DialogPlaceEdit d = edit(open(placesPage(), 0));
		// A gps place opens its edit dialog with both coordinate fields disabled.
		assertFalse(field(d, R.id.dialog_place_edit_edittext_place_latitude).isEnabled());
		assertFalse(field(d, R.id.dialog_place_edit_edittext_place_longitude).isEnabled());
	}

	@Test
	public void deleteFromListMenuAsksFirst() {
		put("Home", "gps", 1, 2);
		put("Work", "gps", 3, 4);
		ActivityMain a = placesPage();
		// Item 2 of the context menu is Delete, and it opens a confirmation instead of deleting at
		// once.
		shadowOf(menu(a, 1)).clickOnItem(2);
		idle();
		assertEquals("Delete this place?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative answer leaves both rows in place.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, stored().size());

		shadowOf(menu(a, 1)).clickOnItem(2);
		idle();
		// The positive answer removes the long-pressed row 1, Work, from both the table and the
		// list.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[Home gps 1.0 2.0]", stored().toString());
		assertTrue(shown(a), shown(a).contains("Home") && !shown(a).contains("Work"));
	}

	@Test
	public void deleteFromEditDialogClosesPlaceScreen() {
		put("Home", "gps", 1, 2);
		ActivityMain a = placesPage();
		ActivityPlace p = open(a, 0);
		DialogPlaceEdit d = edit(p);
		// Delete from the edit dialog also asks first. Confirming removes the row, closes the
		// dialog, finishes the place screen and drops the row from the list.
		d.findViewById(R.id.dialog_place_edit_button_detete).performClick();
		idle();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, stored().size());
		assertFalse(d.isShowing());
		assertTrue(p.isFinishing());
		assertFalse(shown(a), shown(a).contains("Home"));
	}
}
