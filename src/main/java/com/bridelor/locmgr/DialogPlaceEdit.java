/*
 * Dialog that saves, creates or edits a Place. SAVE builds a Place from a tracked LocTrkLocation
 * and hides the coordinates. CREATE builds a manual place stamped with the current time. MODIFY
 * edits a given Place, with the coordinates editable only when it is manual. As in
 * DialogFriendEdit, update() fills the views only after both onCreate and a begin call, in either
 * order. OK writes the fields back, inserts or updates through PlaceDAO and then calls
 * updateViewPlaces(); delete is passed to LocMgrActions.onPlaceDelete.
 */
package com.bridelor.locmgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridelor.core.common.UITools;
import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.locmgr.common.LocMgrActions;
import com.bridelor.locmgr.db.Place;
import com.bridelor.locmgr.db.PlaceDAO;

public class DialogPlaceEdit extends Dialog {

	/**
	 * Source value that marks a place as entered by hand; it is compared ignoring case, so
	 * "#MANUAL#" also counts.
	 */
	static final String	PLACE_LOCATION_SOURCE_MANUAL	= "#manual#";

	private Runnable mOnDelete;
	private Runnable mOnCancel;
	private Runnable mOnOK;

	private Mode mMode;
	private Place mPlace;

	private boolean mCreated;
	private boolean mBeginned;

	private enum Mode {
		SAVE, CREATE, MODIFY
	}

	public DialogPlaceEdit(Context context) {
		super(context);
		init();
	}

	public DialogPlaceEdit(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected DialogPlaceEdit(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private final void init() {
		mCreated = false;
		mBeginned = false;
	}

	private boolean isPlaceManual() {
		return mPlace != null && PLACE_LOCATION_SOURCE_MANUAL.equalsIgnoreCase(mPlace.getSource());
	}
	
	/**
	 * Coordinates are hidden only in SAVE, where they are taken straight from the tracked
	 * location.
	 */
	private boolean isLatLngVisible() {
		return mMode != Mode.SAVE;
	}

	/**
	 * Example: MODIFY on a place whose source is "#Manual#" allows editing, and MODIFY on a place
	 * with any other source shows the coordinates but disables them. SAVE never edits them.
	 */
	private boolean isLatLngEdited() {
		return (mMode == Mode.CREATE) || (mMode == Mode.MODIFY && isPlaceManual());
	}

	private boolean isDeleteButtonVisible() {
		return (mMode == Mode.MODIFY);
	}

	private boolean isDeleteButtonEnabled() {
		return (mMode == Mode.MODIFY);
	}

	public void setOnDelete(Runnable onDelete) {
		mOnDelete = onDelete;
	}

	public void setOnCancel(Runnable onCancel) {
		mOnCancel = onCancel;
	}

	public void setOnOK(Runnable onOK) {
		mOnOK = onOK;
	}
	
	private void update() {

		if (mCreated && mBeginned) {

			// Extract controls
			EditText etPlaceDesc = (EditText) findViewById(R.id.dialog_place_edit_edittext_place_description);
			EditText etPlaceLat = (EditText) findViewById(R.id.dialog_place_edit_edittext_place_latitude);
			TextView tvPlaceLat = (TextView) findViewById(R.id.dialog_place_edit_textview_place_latitude);
			EditText etPlaceLng = (EditText) findViewById(R.id.dialog_place_edit_edittext_place_longitude);
			TextView tvPlaceLng = (TextView) findViewById(R.id.dialog_place_edit_textview_place_longitude);
			ImageButton btnDelete = (ImageButton) findViewById(R.id.dialog_place_edit_button_detete);

			// Update controls
			etPlaceDesc.setText(mPlace != null ? mPlace.getDescription() : "");
			// Double.toString gives "0.0" for the zero coordinates of a new manual place, which
			// apply() can parse back.
			etPlaceLat.setText(mPlace != null ? Double.toString(mPlace.getLatitude()) : "");
			etPlaceLng.setText(mPlace != null ? Double.toString(mPlace.getLongitude()) : "");
			int latLngVisibilty = (isLatLngVisible() ? View.VISIBLE : View.GONE);
			tvPlaceLat.setVisibility(latLngVisibilty);
			etPlaceLat.setVisibility(latLngVisibilty);
			tvPlaceLng.setVisibility(latLngVisibilty);
			etPlaceLng.setVisibility(latLngVisibilty);
			boolean editControlsEnabled = isLatLngEdited();
			etPlaceLat.setEnabled(editControlsEnabled);
			etPlaceLng.setEnabled(editControlsEnabled);
			btnDelete.setVisibility((isDeleteButtonVisible() ? View.VISIBLE : View.GONE));
			btnDelete.setEnabled(isDeleteButtonEnabled());

			// Show soft input
			UITools.showSoftKeyboard(this.getContext(), etPlaceDesc);

			// Configure dialog
			int title = R.string.dialog_place_edit_title_edit;
			switch (mMode) {
			case SAVE:
				title = R.string.dialog_place_edit_title_save;
				break;
			case CREATE:
				title = R.string.dialog_place_edit_title_create;
				break;
			default:
				title = R.string.dialog_place_edit_title_edit;
				break;
			}
			this.setTitle(title);
		}
	}
	
	public void beginSave(LocTrkLocation location) {
		mMode = Mode.SAVE;
		// Time, source, coordinates, altitude and accuracy are copied from the location, so
		// getCoord() must return non-null.
		mPlace = new Place(null, 0, null, location.getTime(), location.getSource(), 
				location.getCoord().getLatitude(), location.getCoord().getLongitude(), location.getCoord().hasAltitude(), location.getCoord().getAltitude(),
				location.hasAccuracy(), location.getAccuracy()); 
		mBeginned = true;
		update();
	}

	public void beginCreate() {
		mMode = Mode.CREATE;
		// Coordinates start at 0/0 with no altitude or accuracy, and the source is the manual
		// marker, so a later MODIFY of this place still allows coordinate editing.
		mPlace = new Place(null, 0, null, System.currentTimeMillis(), PLACE_LOCATION_SOURCE_MANUAL, 
				0, 0, false, 0.0, false, 0.0f); 
		mBeginned = true;
		update();
	}
	
	public void beginModify(Place place) {
		mMode = Mode.MODIFY;
		mPlace = place;
		mBeginned = true;
		update();
	}

	private void apply() {

		// Extract values from controls

		EditText etPlaceDesc = (EditText) findViewById(R.id.dialog_place_edit_edittext_place_description);
		mPlace.setDescription(etPlaceDesc.getText().toString());

		// Double.valueOf throws NumberFormatException on text such as "" or "abc". The throw comes
		// before the DAO call, so nothing is stored and the OK handler catches it, though the
		// description is already set on mPlace by then.
		if (isLatLngEdited()) {
			EditText etPlaceLat = (EditText) findViewById(R.id.dialog_place_edit_edittext_place_latitude);
			mPlace.setLatitude(Double.valueOf(etPlaceLat.getText().toString()));
			EditText etPlaceLng = (EditText) findViewById(R.id.dialog_place_edit_edittext_place_longitude);
			mPlace.setLongitude(Double.valueOf(etPlaceLng.getText().toString()));
		}

		// Save to database

		PlaceDAO dao = DAO.getDAO(PlaceDAO.class);
		switch (mMode) {
		// SAVE and CREATE both insert a new row; only MODIFY updates.
		case SAVE:
		case CREATE:
			dao.insert(mPlace);
			break;
		case MODIFY:
			dao.update(mPlace);
			break;
		}

		// Runs after each insert or update that completes, and before the OK callback.
		LocMgrActions.updateViewPlaces();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_place_edit);

		// Link buttons for handling different user actions
		ImageButton btnDelete = (ImageButton) findViewById(R.id.dialog_place_edit_button_detete);
		Button btnCancel = (Button) findViewById(R.id.dialog_place_edit_button_cancel);
		Button btnOk = (Button) findViewById(R.id.dialog_place_edit_button_ok);

		// Define user actions
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirmation and removal are left to onPlaceDelete; the delete callback and
				// cancel() run only if it invokes the Runnable given here.
				LocMgrActions.onPlaceDelete(getContext(), mPlace, new Runnable() {
					@Override
					public void run() {
						if (mOnDelete != null) {
							mOnDelete.run();
						}
						cancel();
					}
				});
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnCancel != null) {
					mOnCancel.run();
				}
				cancel();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					apply();
				} catch (NumberFormatException e) {
					// a coordinate that is no number is refused: the dialog stays open
					return;
				}
				// The OK callback and dismiss() run only after apply() has stored the place.
				if (mOnOK != null) {
					mOnOK.run();
				}
				dismiss();
			}
		});

		// update() here covers the case where a begin call came before show().
		mCreated = true;
		update();

	}

}
