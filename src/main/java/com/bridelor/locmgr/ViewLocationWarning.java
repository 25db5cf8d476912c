/*
 * Shows up to two red warning lines for a location: one when its accuracy value is above 50, and
 * one when its timestamp is more than 30 seconds old. A LocationGetter passed to afterCreate
 * supplies the location. Each update call reads that location, builds a LocationWarning from it
 * and the two show flags, then sets the text, color and visibility of the inflated text views and
 * the separator. Both flags start true, and the setters only take effect at the next update.
 */
package com.bridelor.locmgr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.locmgr.common.LocationGetter;

public class ViewLocationWarning extends RelativeLayout implements ViewLocationBase {

	/**
	 * Maps an accuracy value to a message resource and a color; a message id of 0 marks the
	 * no-warning state, which isWarning tests.
	 */
	private enum AccurracyWarning {
		NO_WARNING(0, Color.BLACK),
		VERY_LOW(R.string.location_warning_location_accuracy_is_very_low, Color.RED);
		private final int mMessage;
		private final int mColor;
		private AccurracyWarning(int message, int color) {
			mMessage = message;
			mColor = color;
		}
		public int getMessage() {
			return mMessage;
		}
		public int getColor() {
			return mColor;
		}
		public boolean isWarning() {
			return mMessage != 0;
		}
		/**
		 * Only accuracy strictly above 50 warns, so 50 gives NO_WARNING and 50.1 gives VERY_LOW.
		 */
		public static AccurracyWarning get(double accurracy) {
			return accurracy > 50 ? VERY_LOW : NO_WARNING;
		}
	}

	/**
	 * Combines both checks for one location. The string getters return an empty string when their
	 * warning is not set, so update can assign the text whether or not a warning is shown.
	 */
	private static class LocationWarning {
		private final Context mContext;
		private final AccurracyWarning mAccurracyWarning;
		private final TimeWarning mTimeWarning;
		private LocationWarning(Context context, LocTrkLocation location, boolean showAccurracyWarning, boolean showTimeWarning) {
			mContext = context;
			// A null location, a location without accuracy or a switched-off flag all yield
			// NO_WARNING rather than null, so the getters never return null.
			mAccurracyWarning = location != null && location.hasAccuracy() && showAccurracyWarning
				? AccurracyWarning.get(location.getAccuracy()) : AccurracyWarning.NO_WARNING;
			// The time check needs only a non-null location and the flag, with no has-test as the
			// accuracy check has.
			mTimeWarning = location != null && showTimeWarning
				? TimeWarning.get(location.getTime()) : TimeWarning.NO_WARNING;
		}
		public AccurracyWarning getAccurracyWarning() {
			return mAccurracyWarning;
		}
		public String getAccurracyWarningString() {
			return mAccurracyWarning.isWarning()
				? mContext.getString(mAccurracyWarning.getMessage())
				: "";
		}
		public TimeWarning getTimeWarning() {
			return mTimeWarning;
		}
		public String getTimeWarningString() {
			return mTimeWarning.isWarning()
				? mContext.getString(mTimeWarning.getMessage())
				: "";
		}
		public boolean isWarning() {
			return mAccurracyWarning.isWarning() || mTimeWarning.isWarning();
		}
		public static LocationWarning get(Context context, LocTrkLocation location, boolean showAccurracyWarning, boolean showTimeWarning) {
			return new LocationWarning(context, location, showAccurracyWarning, showTimeWarning);
		}
	}

	private enum TimeWarning {
		NO_WARNING(0, Color.BLACK),
		WITHIN_30_SECONDS_AGO(R.string.location_warning_location_is_determined_within_30_seconds_ago, Color.RED),
		WITHIN_5_MINUTES_AGO(R.string.location_warning_location_is_determined_within_5_minutes_ago, Color.RED),
		LONG_TIME_AGO(R.string.location_warning_location_is_determined_a_long_time_ago, Color.RED);
		private final int mMessage;
		private final int mColor;
		private TimeWarning(int message, int color) {
			mMessage = message;
			mColor = color;
		}
		public int getMessage() {
			return mMessage;
		}
		public int getColor() {
			return mColor;
		}
		public boolean isWarning() {
			return mMessage != 0;
		}
		/**
		 * Takes the age against the current wall clock and tests the largest threshold first. An
		 * age of 7 minutes fails the 10-minute test, passes the 5-minute one and gives
		 * WITHIN_5_MINUTES_AGO. An age of 45 seconds gives WITHIN_30_SECONDS_AGO, and exactly 30
		 * seconds gives NO_WARNING. A timestamp in the future gives a negative age and also
		 * NO_WARNING.
		 */
		public static TimeWarning get(long time) {
			long now = System.currentTimeMillis();
			return now-time >  10*60*1000 ? LONG_TIME_AGO
					: now-time >  5*60*1000 ? WITHIN_5_MINUTES_AGO
					: now-time >     30*1000 ? WITHIN_30_SECONDS_AGO : NO_WARNING;
		}
	}

	public ViewLocationWarning(Context context) {
		super(context);
		init();
	}

	public ViewLocationWarning(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewLocationWarning(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private LocationGetter mLocationGetter;

    private boolean mShowAccurracyWarning;
    private boolean mShowTimeWarning;

	/**
	 * Inflates the layout into this view itself, so the findViewById calls in update find these
	 * children.
	 */
	private void init() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_location_warning,this);
		mShowAccurracyWarning = true;
		mShowTimeWarning = true;
	}

	/**
	 * Must be called before update, because getLocation reads mLocationGetter with no null check.
	 */
	@Override
	public void afterCreate(LocationGetter locationGetter) {
    	mLocationGetter=locationGetter;
		update();
	}

	private LocTrkLocation getLocation() {
		return mLocationGetter.getLocation();
	}

	/**
	 * Affects the display only from the next update call on.
	 */
	public void setShowAccurracyWarning(boolean showAccurracyWarning) {
		mShowAccurracyWarning = showAccurracyWarning;
	}

	public void setShowTimeWarning(boolean showTimeWarning) {
		mShowTimeWarning = showTimeWarning;
	}

	@Override
	public void update() {
		LocTrkLocation location = getLocation();
		LocationWarning warning = LocationWarning.get(getContext(),location,mShowAccurracyWarning,mShowTimeWarning);
		TextView tvTimeWarning = (TextView)findViewById(R.id.view_location_warning_location_time_warning);
		TextView tvAccurracyWarning = (TextView)findViewById(R.id.view_location_warning_location_accurracy_warning);
		View warningSeparator = findViewById(R.id.view_location_warning_separator);
		// The separator shows when either warning is active; otherwise GONE removes it from the
		// layout so it takes no space.
		warningSeparator.setVisibility(warning.isWarning() ? View.VISIBLE : View.GONE);
		tvTimeWarning.setText(warning.getTimeWarningString());
		tvTimeWarning.setTextColor(warning.getTimeWarning().getColor());
		tvTimeWarning.setVisibility(warning.getTimeWarning().isWarning() ? View.VISIBLE : View.GONE);
		tvAccurracyWarning.setText(warning.getAccurracyWarningString());
		tvAccurracyWarning.setTextColor(warning.getAccurracyWarning().getColor());
		tvAccurracyWarning.setVisibility(!warning.getAccurracyWarning().isWarning() ? View.GONE : View.VISIBLE);
	}

}
