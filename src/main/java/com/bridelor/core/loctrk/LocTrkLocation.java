package com.bridelor.core.loctrk;

import android.location.Location;

/**
 * A fix: its source (provider name), time in epoch milliseconds and coordinate, with optional
 * accuracy, bearing and speed.
 */
public class LocTrkLocation {

	private final String mSource;
	private final long mTime;
	private final LocTrkCoord mCoord;
	private boolean mHasAccuracy;
	private float mAccuracy;
	private boolean mHasBearing;
	private float mBearing;
	private boolean mHasSpeed;
	private float mSpeed;

	public LocTrkLocation(final String source, final long time, final LocTrkCoord coord) {
		mSource = source;
		mTime = time;
		mCoord = coord;
	}

	/**
	 * Carries what the platform location has; absent values keep their has-flag false.
	 */
	public static LocTrkLocation valueOf(final Location location) {
		final LocTrkLocation l = new LocTrkLocation(location.getProvider(), location.getTime(),
				new LocTrkCoord(location.getLatitude(), location.getLongitude(), location.hasAltitude(), location.getAltitude()));
		if (location.hasAccuracy()) {
			l.setAccuracy(location.getAccuracy());
		}
		l.mHasBearing = location.hasBearing();
		l.mBearing = location.getBearing();
		l.mHasSpeed = location.hasSpeed();
		l.mSpeed = location.getSpeed();
		return l;
	}

	public String getSource() {
		return mSource;
	}

	public long getTime() {
		return mTime;
	}

	public LocTrkCoord getCoord() {
		return mCoord;
	}

	public boolean hasAccuracy() {
		return mHasAccuracy;
	}

	public float getAccuracy() {
		return mAccuracy;
	}

	/**
	 * Also raises the accuracy flag.
	 */
	public void setAccuracy(final float accuracy) {
		mHasAccuracy = true;
		mAccuracy = accuracy;
	}

	public boolean hasBearing() {
		return mHasBearing;
	}

	public float getBearing() {
		return mBearing;
	}

	public boolean hasSpeed() {
		return mHasSpeed;
	}

	public float getSpeed() {
		return mSpeed;
	}
}
