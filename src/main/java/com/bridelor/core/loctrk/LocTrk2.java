package com.bridelor.core.loctrk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Location updates built on LocTrk: enabling starts a LocTrk request for the best first fix, and
 * once it is done every further fix of the network and GPS providers is passed on as it comes.
 */
public class LocTrk2 extends LocationListenerAbstract implements LocTrk.ReceiveLocationListener {

	/**
	 * How long the first request waits for a GPS fix before it delivers the best fix it has.
	 */
	private static final long REQUEST_TIMEOUT = 30 * 1000;

	private static LocTrk2 gInstance;

	private final Context mContext;
	private final Handler mHandler;
	private LocTrk mLocTrk;
	private boolean mEnabled;

	private final LocationListener mUpdateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onReceiveLocation(LocTrkLocation.valueOf(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
	};

	private LocTrk2(final Context context) {
		mContext = context.getApplicationContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * One instance for the application; the runnable is whatever was last set.
	 */
	public static synchronized LocTrk2 getInstance(final Context context) {
		if (gInstance == null) {
			gInstance = new LocTrk2(context);
		}
		return gInstance;
	}

	/**
	 * The stop listener runs inside LocTrk.stop(), so the updates are registered from the main
	 * looper after it, and only while this request is still the current one.
	 */
	@Override
	public synchronized void enableLocationUpdate() {
		if (!mEnabled) {
			mEnabled = true;
			final LocTrk locTrk = new LocTrk(mContext);
			mLocTrk = locTrk;
			locTrk.requestLocation(this, new LocTrk.StopReceiveingListener() {
				@Override
				public void onStop() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mLocTrk == locTrk) {
								locTrk.registerSingeUpdateListener(LocationManager.NETWORK_PROVIDER, 0, 0, mUpdateListener);
								locTrk.registerSingeUpdateListener(LocationManager.GPS_PROVIDER, 0, 0, mUpdateListener);
							}
						}
					});
				}
			}, REQUEST_TIMEOUT, true, true);
		}
	}

	@Override
	public synchronized void disableLocationUpdate() {
		mEnabled = false;
		final LocTrk locTrk = mLocTrk;
		mLocTrk = null;
		if (locTrk != null) {
			locTrk.stop();
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mUpdateListener);
		}
	}

	/**
	 * May come from LocTrk's timer thread, so the fix is passed on from the main looper.
	 */
	@Override
	public void onReceiveLocation(final LocTrkLocation loc) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mEnabled) {
					runLocationRunnable(loc);
				}
			}
		});
	}
}
