package com.bridelor.core.loctrk;

/**
 * Source of location updates. While updates are enabled, each fix is handed to the location
 * runnable on the main thread.
 */
public abstract class LocationListenerAbstract {

	public interface LocationRunnable {
		void locationUpdate(LocTrkLocation location);
	}

	private LocationRunnable mLocationRunnable;

	public void setLocationRunnable(final LocationRunnable locationRunnable) {
		mLocationRunnable = locationRunnable;
	}

	/**
	 * Does nothing while no runnable is set.
	 */
	protected void runLocationRunnable(final LocTrkLocation location) {
		if (mLocationRunnable != null) {
			mLocationRunnable.locationUpdate(location);
		}
	}

	public abstract void enableLocationUpdate();

	public abstract void disableLocationUpdate();
}
