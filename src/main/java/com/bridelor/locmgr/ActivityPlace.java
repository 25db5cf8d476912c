/*
 * Shows one saved place: it reads a Place from the launching intent, derives a LocTrkLocation from
 * it, and hands both to three location sub-views through a shared LocationGetter, while update()
 * fills the activity's own description and owner fields. The action view shows the map, share,
 * copy and edit buttons but not send or save. After an edit the location is derived again and
 * every view is refreshed; after a delete the screen is closed. Each lifecycle callback passes the
 * activity to the Application singleton after the framework call.
 */
package com.bridelor.locmgr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bridelor.core.app.Application;
import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.locmgr.common.LocMgrActions;
import com.bridelor.locmgr.common.LocMgrTools;
import com.bridelor.locmgr.common.LocationGetter;
import com.bridelor.locmgr.db.Place;

public class ActivityPlace extends Activity {

	/**
	 * Intent extra key under which the caller must put a Serializable Place; onCreate and update()
	 * use the result without a null check.
	 */
	public static final String EXTRA_PLACE = "com.bridelor.locmgr.db.Place";
	
	private Place mPlace;
	/**
	 * Set only from mPlace through placeToLocation, so it must be derived again whenever mPlace's
	 * contents change, or the sub-views show old coordinates.
	 */
	private LocTrkLocation mLocation;
	private ViewLocationInfo mViewLocationInfo;
	private ViewLocationWarning mViewLocationWarning;
	private ViewLocationActions mViewLocationActions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application.getInstance().onActivityCreate(this);
		setContentView(R.layout.activity_place);
		
		// Extract Place object
        mPlace = (Place) getIntent().getSerializableExtra(EXTRA_PLACE);
        // mLocation is derived here and again after each edit.
        mLocation = LocMgrTools.placeToLocation(mPlace);
        
        // Get sub-views
        mViewLocationInfo = (ViewLocationInfo) findViewById(R.id.activity_place_location_info);
        mViewLocationWarning = (ViewLocationWarning) findViewById(R.id.activity_place_location_warning);
        mViewLocationActions = (ViewLocationActions) findViewById(R.id.activity_place_location_actions);

        // Location provider to pass to the various "Location" sub-views
        final LocationGetter locationGetter = new LocationGetter(){
			@Override
			public LocTrkLocation getLocation() {
				// Reads the field at call time, so the reassignment in the after-modify listener
				// reaches all three sub-views without giving them a new getter.
				return mLocation;
			}
			@Override
			public Place getPlace() {
				return mPlace;
			}
        };
        
        // ViewLocationActions configuration
        mViewLocationActions.setShowButtonShowOnMap(true);
        mViewLocationActions.setShowButtonSend(false);
        mViewLocationActions.setShowButtonShare(true);
        mViewLocationActions.setShowButtonCopy(true);
        mViewLocationActions.setShowButtonSave(false);
        mViewLocationActions.setShowButtonEdit(true);
        // After an edit, the location and every field are refreshed from the stored place.
        mViewLocationActions.setAfterModifyListener(new Runnable(){
			@Override
			public void run() {
				// The location is derived again before the sub-views update, since they read
				// mLocation through the getter; in the other order they would redraw with the old
				// location.
				mLocation = LocMgrTools.placeToLocation(mPlace);
				mViewLocationInfo.update();
				mViewLocationWarning.update();
				update();
			}
        });
        mViewLocationActions.setAfterDeleteListener(new Runnable(){
			@Override
			public void run() {
				// A deleted place is not shown again: the screen is left as if Back were pressed.
				onBackPressed();
			}
        });
                
        // ViewLocationWarning configuration
        mViewLocationWarning.setShowAccurracyWarning(true);
        mViewLocationWarning.setShowTimeWarning(false);
        
        // Configure sub-views
        mViewLocationInfo.afterCreate(locationGetter);
        mViewLocationWarning.afterCreate(locationGetter);
        mViewLocationActions.afterCreate(locationGetter);
        
        update();
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	Application.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	Application.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	Application.getInstance().onActivityStop(this);
    }

    /**
     * Update all displayed information when the underlying place changes
     */
    private void update() {

    	// The two text views are looked up on every call rather than kept in fields; mPlace must
    	// be non-null here.
    	TextView tvDescription = (TextView) findViewById(R.id.activity_place_textview_description);
    	TextView tvOwner = (TextView) findViewById(R.id.activity_place_textview_owner);
    	
    	tvDescription.setText(mPlace.getDescription());
    	tvOwner.setText(mPlace.getOwner());
    	
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_place, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so the exit and settings items report handled; any other id takes the
		// framework's result instead.
		boolean itemHandled = true;
		
        // Handle item selection
		int i = item.getItemId();
        if (i == R.id.action_exit){
            Application.getInstance().exit(this);
        } else if (i == R.id.action_settings){
        	LocMgrActions.onActionSettings(this);
        } else {
        	itemHandled = super.onOptionsItemSelected(item);
        }
        return itemHandled;
	}
	
}
