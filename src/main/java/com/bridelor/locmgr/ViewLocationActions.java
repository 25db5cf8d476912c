/*
 * Row of image buttons that act on one location or saved place supplied by a LocationGetter. The
 * host picks which buttons exist through the show flags and sets the edit callbacks, then calls
 * afterCreate, which stores the getter and runs update. Update hides or shows each button from its
 * flag and enables it depending on whether a location and a place are present. A single onClick
 * reads the getter again and hands the current data to LocMgrActions.
 */
package com.bridelor.locmgr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.locmgr.common.LocMgrActions;
import com.bridelor.locmgr.common.LocMgrTools;
import com.bridelor.locmgr.common.LocationGetter;
import com.bridelor.locmgr.db.Place;

public class ViewLocationActions extends RelativeLayout
        implements ViewLocationBase, View.OnClickListener {

    /**
     * Source of the current location and place. It stays null until afterCreate, and every getter
     * below reads through it, so update and onClick must not run before afterCreate.
     */
    private LocationGetter mLocationGetter;
    /**
     * Visibility flags, all false after init; the setters only store them, so a change shows only
     * after the next update call.
     */
    private boolean mShowButtonShowOnMap;
    private boolean mShowButtonSend;
    private boolean mShowButtonShare;
    private boolean mShowButtonCopy;
    private boolean mShowButtonSave;
    private boolean mShowButtonEdit;
    /**
     * Passed unchanged to the place editor; null when never set.
     */
    private Runnable mAfterModifyListener;
    private Runnable mAfterDeleteListener;

    public ViewLocationActions(Context context) {
        super(context);
        init();
    }

    public ViewLocationActions(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Inflating with this as root attaches the layout's buttons directly to this view, so
     * findViewById finds them here. One listener serves all six buttons, and onClick tells them
     * apart by id.
     */
    private void init() {

        mShowButtonShowOnMap = false;
        mShowButtonSend = false;
        mShowButtonShare = false;
        mShowButtonCopy = false;
        mShowButtonSave = false;
        mShowButtonEdit = false;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_location_actions, this);

        ImageButton btnShowOnMap = (ImageButton) findViewById(R.id.view_location_actions_button_show_on_map);
        ImageButton btnSend = (ImageButton) findViewById(R.id.view_location_actions_button_send);
        ImageButton btnShare = (ImageButton) findViewById(R.id.view_location_actions_button_share);
        ImageButton btnCopy = (ImageButton) findViewById(R.id.view_location_actions_button_copy);
        ImageButton btnSave = (ImageButton) findViewById(R.id.view_location_actions_button_save);
        ImageButton btnEdit = (ImageButton) findViewById(R.id.view_location_actions_button_edit);

        btnShowOnMap.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
    }

    @Override
    public void afterCreate(LocationGetter locationGetter) {
        mLocationGetter = locationGetter;
        update();
    }

    private LocTrkLocation getLocation() {
        return mLocationGetter.getLocation();
    }

    private Place getPlace() {
        return mLocationGetter.getPlace();
    }

    /**
     * Prefers the tracked location and falls back to a location built from the place; returns null
     * only when both are missing. Example: with no location and a saved place, the result is the
     * converted place.
     */
    private LocTrkLocation getLocationFromLocationOrPlace() {
        LocTrkLocation l = mLocationGetter.getLocation();
        if (l == null) {
            Place p = getPlace();
            if (p != null) {
                l = LocMgrTools.placeToLocation(p);
            }
        }
        return l;
    }

    @Override
    public void update() {
        ImageButton btnShowOnMap = (ImageButton) findViewById(R.id.view_location_actions_button_show_on_map);
        ImageButton btnSend = (ImageButton) findViewById(R.id.view_location_actions_button_send);
        ImageButton btnShare = (ImageButton) findViewById(R.id.view_location_actions_button_share);
        ImageButton btnCopy = (ImageButton) findViewById(R.id.view_location_actions_button_copy);
        ImageButton btnSave = (ImageButton) findViewById(R.id.view_location_actions_button_save);
        ImageButton btnEdit = (ImageButton) findViewById(R.id.view_location_actions_button_edit);

        btnShowOnMap.setVisibility(mShowButtonShowOnMap ? View.VISIBLE : View.GONE);
        btnSend.setVisibility(mShowButtonSend ? View.VISIBLE : View.GONE);
        btnShare.setVisibility(mShowButtonShare ? View.VISIBLE : View.GONE);
        btnCopy.setVisibility(mShowButtonCopy ? View.VISIBLE : View.GONE);
        btnSave.setVisibility(mShowButtonSave ? View.VISIBLE : View.GONE);
        btnEdit.setVisibility(mShowButtonEdit ? View.VISIBLE : View.GONE);

        // Enable rules: Save needs a location, Edit needs a place, and the other four need either
        // one. Example: place only gives Save disabled and Edit enabled; location only gives the
        // reverse for those two.
        boolean hasLocation = (null != getLocation());
        boolean hasPlace = (null != getPlace());

        btnShowOnMap.setEnabled(hasLocation || hasPlace);
        btnSend.setEnabled(hasLocation || hasPlace);
        btnShare.setEnabled(hasLocation || hasPlace);
        btnCopy.setEnabled(hasLocation || hasPlace);
        btnSave.setEnabled(hasLocation);
        btnEdit.setEnabled(hasPlace);
    }

    @Override
    public void onClick(View v) {
        // Each case reads the getter at click time, so it acts on the data current then, not on
        // what the last update saw.
        switch (v.getId()) {
            case R.id.view_location_actions_button_show_on_map:
                LocMgrActions.onLocationShowOnMap(
                        getContext(),
                        getLocation(),
                        getPlace());
                break;

            case R.id.view_location_actions_button_send:
                // Send and Copy take one location with the place as fallback; Show on map and
                // Share receive both values as they are.
                LocMgrActions.onLocationSend(
                        getContext(),
                        getLocationFromLocationOrPlace());
                break;

            case R.id.view_location_actions_button_share:
                LocMgrActions.onLocationShare(
                        getContext(),
                        getLocation(),
                        getPlace());
                break;

            case R.id.view_location_actions_button_copy:
                LocMgrActions.onLocationCopy(
                        getContext(),
                        getLocationFromLocationOrPlace());
                break;

            case R.id.view_location_actions_button_save:
                LocMgrActions.onLocationSave(
                        getContext(),
                        getLocation());
                break;

            case R.id.view_location_actions_button_edit:
                LocMgrActions.onPlaceModify(
                        getContext(),
                        getPlace(),
                        mAfterModifyListener,
                        mAfterDeleteListener);
                break;
        }
    }

    public void setShowButtonShowOnMap(boolean show) {
        mShowButtonShowOnMap = show;
    }

    public void setShowButtonSend(boolean show) {
        mShowButtonSend = show;
    }

    public void setShowButtonShare(boolean show) {
        mShowButtonShare = show;
    }

    public void setShowButtonCopy(boolean show) {
        mShowButtonCopy = show;
    }

    public void setShowButtonSave(boolean show) {
        mShowButtonSave = show;
    }

    public void setShowButtonEdit(boolean show) {
        mShowButtonEdit = show;
    }

    public void setAfterModifyListener(Runnable listener) {
        mAfterModifyListener = listener;
    }

    public void setAfterDeleteListener(Runnable listener) {
        mAfterDeleteListener = listener;
    }
}
