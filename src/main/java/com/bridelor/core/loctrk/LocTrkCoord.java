/*
 * LocTrkCoord is set once by its constructor and only read after that; LocTrkLocation.valueOf
 * builds one from a platform Location.
 */
package com.bridelor.core.loctrk;

/**
 * Immutable coordinate in degrees, with an optional altitude in meters.
 */
public class LocTrkCoord {

	private final double mLatitude;
	private final double mLongitude;
	/**
	 * When this is false the altitude field carries no meaning, yet valueOf still copies the
	 * platform's altitude into it.
	 */
	private final boolean mHasAltitude;
	private final double mAltitude;

	public LocTrkCoord(final double latitude, final double longitude, final boolean hasAltitude, final double altitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		mHasAltitude = hasAltitude;
		mAltitude = altitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Check this before reading getAltitude().
	 */
	public boolean hasAltitude() {
		return mHasAltitude;
	}

	public double getAltitude() {
		return mAltitude;
	}
}
