/*
 * Obtains one best device location from Android's LocationManager. requestLocation seeds a
 * candidate from each provider's last known fix, then registers passive, network and GPS listeners
 * on the main looper, plus an optional timeout timer. Each incoming fix is weighed against the
 * candidate by isBestLocation. The candidate goes to the ReceiveLocationListener once it comes
 * from GPS or GPS waiting is not required, or when the timer fires; both paths end in stop, which
 * unregisters listeners, cancels the timer, clears state and notifies the StopReceiveingListener.
 * Static helpers measure great-circle distance and build composable LocationChecker predicates.
 */
package com.bridelor.core.loctrk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocTrk {

	/**
	 * Shared instance handed out by getLocationCheckerIsGPSLocation; it holds no state, so one
	 * instance serves every caller.
	 */
	private static LocationCheckerIsGPSLocation LOCATION_CHECKER_IS_GPS_LOCATION = new LocationCheckerIsGPSLocation();

	private static final long MIN_TIME_FOR_REQUEST = 3000; // in milisec
	private static final float MIN_DIST_FOR_REQUEST = 5; // in meters
	/**
	 * Used by isValidTime: a fix counts as current when it is at most one minute older than the
	 * reference time.
	 */
	private static final long VALID_TIME_BACK_DIFF = 60 * 1000; // in milisec
	/**
	 * Accuracy in meters assumed by isBestLocation for fixes without one; lower is better, so such
	 * a fix loses to any fix reporting under 100.
	 */
	private static final float UNKNOWN_ACCURACY = 100;
	/**
	 * Accuracy in meters assumed by locationChanged for fixes that report none.
	 */
	private static final double DEFAULT_ACCURRACY = 10;
    /**
     * Scales the mean accuracy threshold in locationChanged; at 1 the threshold is the plain mean.
     */
    private static final double ACCURACY_COEFF = 1;

	private final Context mContext;
	private final LocationManager mLocationManager;
	
	private boolean mUseNetwork;
	private boolean mUseGPS;
	
	private Timer mTimeoutWaitTimer;
	private long mTimeout;
	private ReceiveLocationListener mReceiveLocationListener;
	/**
	 * Current candidate fix; reset to null at the start of each request and in stop.
	 */
	private LocTrkLocation mBestLocation;
	private StopReceiveingListener mStopReceiveingListenter;
	
    public LocTrk(final Context context) {
    	mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mBestLocation = null;
    }

    /**
     * Each use flag is narrowed to providers present and enabled at call time, so a disabled
     * provider is neither registered nor waited for by needWaitGPS.
     */
    public void requestLocation(final ReceiveLocationListener receiveLocationListener,
    		final StopReceiveingListener stopReceiveingListenter,
    		final long timeout,
    		final boolean useNetwork,
    		final boolean useGPS) {
    	setReceiveLocationListener(receiveLocationListener);
    	setStopReceiveingListenter(stopReceiveingListenter);
    	setTimeout(timeout);
    	mUseNetwork = useNetwork && isProviderEnabledNetwork();
    	mUseGPS = useGPS && isProviderEnabledGPS();
    	requestLocation();
    }
    
    /**
     * Created anew for each request by createSingeUpdateListenerPassive and set to null in stop,
     * unlike the network and GPS listeners, which are created once per instance.
     */
    protected LocationListener mSingeUpdateListenerPassive;

    protected LocationListener mSingeUpdateListenerNetwork =
        new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            	// A null Location is passed on as null, and onReceiveLocation ignores it.
            	onReceiveLocation(location != null ? LocTrkLocation.valueOf(location) : null, LocationManager.NETWORK_PROVIDER);
            }
            
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
        };
        
    protected LocationListener mSingeUpdateListenerGPS =
            new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                	onReceiveLocation(location != null ? LocTrkLocation.valueOf(location) : null, LocationManager.GPS_PROVIDER);
                }
                
    			@Override
    			public void onStatusChanged(String provider, int status, Bundle extras) {}
    			@Override
    			public void onProviderEnabled(String provider) {}
    			@Override
    			public void onProviderDisabled(String provider) {}
            };
    
	/**
	 * True when time is at most VALID_TIME_BACK_DIFF before old; any later time passes. Example:
	 * old 100000, time 40000 gives 40000 >= 40000, true; time 39999 gives false.
	 */
	private boolean isValidTime(long old, long time) {
		return (time >= old - VALID_TIME_BACK_DIFF);
	}
	/**
	 * A fresh fix (within a minute of now) wins only if strictly more accurate. A stale one wins
	 * if more accurate and not over a minute older than the candidate, otherwise only if later.
	 * Example: candidate 20 m five minutes ago, new 50 m three minutes ago: stale, less accurate,
	 * but later, so true.
	 */
	private boolean isBestLocation(LocTrkLocation old, LocTrkLocation location) {
		// A new location is always better than no location
		if (old == null) {
			assert (location != null);
			return true;
		}
		// Check whether the new location fix is newer or older
		final long now = System.currentTimeMillis();
		final float oldAccuracy = old.hasAccuracy() ? old.getAccuracy() : UNKNOWN_ACCURACY;
		final float accuracy = location.hasAccuracy() ? location.getAccuracy() : UNKNOWN_ACCURACY;
		
		final long oldTime = old.getTime();
		final long time = location.getTime();
		
		// Equal accuracy returns false, so the existing candidate is kept on ties.
		if (isValidTime(now, time)) {
			// try get more accuracy
			return accuracy < oldAccuracy;
		} else {
			// compare accuracy if valid
			if (accuracy < oldAccuracy && isValidTime(oldTime, time)) {
				return true;
			} else {
				// one is valid and other is not; select later on time
				return time > oldTime;
			}
		}
	}
	/**
	 * Requires a receive listener; without one nothing is seeded, registered or scheduled.
	 */
	private void requestLocation() {
		assert (mReceiveLocationListener != null);
		if (mReceiveLocationListener != null) {
			
			// clear best current location 
			mBestLocation = null;
			// check last locations
			final List<String> matchingProviders = mLocationManager.getAllProviders();
			// Last known fixes are read from every provider, enabled or not; a provider throwing
			// SecurityException just contributes nothing.
			for (final String provider: matchingProviders) {
				Location location = null;
				try {
					location = mLocationManager.getLastKnownLocation(provider);
				} catch (SecurityException e) {
					// nothing to do
				}
				if (location != null) {
					final LocTrkLocation loc = LocTrkLocation.valueOf(location); 
					// With no candidate yet, isBestLocation returns true, so the first fix found
					// becomes the candidate.
					if (isBestLocation(mBestLocation, loc)) {
						mBestLocation = loc;
					}
				}
			}


			// request updates; a request still running gives up its passive listener and its timer
			singeUpdateListenerRemoveUpdates(mSingeUpdateListenerPassive);
			// Cancels the previous request's timer so its timeout cannot end this new request.
			if (mTimeoutWaitTimer != null) {
				mTimeoutWaitTimer.cancel();
			}
			// Passive listening is requested regardless of the use flags;
			// registerSingeUpdateListener still skips it if that provider is not enabled.
			registerSingeUpdateListenerPassive(MIN_TIME_FOR_REQUEST, MIN_DIST_FOR_REQUEST);
			if (mUseNetwork) {
	            registerSingeUpdateListenerNetwork(MIN_TIME_FOR_REQUEST, MIN_DIST_FOR_REQUEST);
			}
			if (mUseGPS) {
	            registerSingeUpdateListenerGPS(MIN_TIME_FOR_REQUEST, MIN_DIST_FOR_REQUEST);
			}

			// set timeout 
			if (mTimeout > 0) {
				// The task runs on the Timer's own thread while fix callbacks arrive on the main
				// looper, which is why the receive and timeout handlers are synchronized. With a
				// timeout of zero or below no timer exists, and the request ends only on an
				// accepted fix or an explicit stop.
				mTimeoutWaitTimer = new Timer();
				mTimeoutWaitTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						onReceiveLocationTimeout();
					}
				}, mTimeout);
			}
		}
	}
	private boolean isProviderPresent(final String name) {
		final List<String> matchingProviders = mLocationManager.getAllProviders();
		return matchingProviders.contains(name);
	}
	/**
	 * Returns false for an absent provider or when the check throws SecurityException.
	 */
	private boolean isProviderEnabled(final String name) {
		boolean result = false;
		if (isProviderPresent(name)) {
			try {
				result = mLocationManager.isProviderEnabled(name);
			} catch (SecurityException e) {
				// treated as disabled
			}
		}
		return result;
	}
	public boolean isProviderEnabledNetwork() {
		return isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	public boolean isProviderPresentNetwork() {
		return isProviderPresent(LocationManager.NETWORK_PROVIDER);
	}
	public boolean isProviderEnabledGPS() {
		return isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	public boolean isProviderPresentGPS() {
		return isProviderPresent(LocationManager.GPS_PROVIDER);
	}
	public void showGPSSettings() {
		final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		mContext.startActivity(intent);
	}
	public void setStopReceiveingListenter(final StopReceiveingListener stopReceiveingListenter) {
		mStopReceiveingListenter = stopReceiveingListenter;
	}
	public void setReceiveLocationListener(final ReceiveLocationListener receiveLocationListener) {
		mReceiveLocationListener = receiveLocationListener;
	}
	// if = 0 - no timeout, if < 0 - don't use if wait gps turned on and GPS is enabled
	public void setTimeout(long timeout) {
		mTimeout = timeout;
	}
	private boolean isLocationProvider(final LocTrkLocation loc, String provider) {
		// Case-insensitive match on the fix's source; a null fix gives false.
		return (loc != null && provider.equalsIgnoreCase(loc.getSource()));
	}
	private boolean isLocationProviderGPS(final LocTrkLocation loc) {
		return isLocationProvider(loc, LocationManager.GPS_PROVIDER);
	}
	private boolean isLocationProviderNetwork(final LocTrkLocation loc) {
		return isLocationProvider(loc, LocationManager.NETWORK_PROVIDER);
	}
	/**
	 * A negative timeout turns waiting off, so the first fix received is delivered even when GPS
	 * is in use.
	 */
	private boolean needWaitGPS() {
		return mUseGPS && isProviderEnabledGPS() && mTimeout >= 0;
	}
	/**
	 * With no candidate the request just stops: the stop listener is notified but the receive
	 * listener is not called.
	 */
	public synchronized void onReceiveLocationTimeout() {
		if (mBestLocation != null) {
			processLocationAndStop(mBestLocation);
		} else {
			stop();
		}
	}
	/**
	 * The delivery test looks at the candidate, not at this fix. A GPS fix that loses to a better
	 * network candidate does not end the wait, which then continues until a GPS fix wins or the
	 * timeout fires.
	 */
	public synchronized void onReceiveLocation(final LocTrkLocation loc, final String provider) {
		if (loc != null) {
			if (isBestLocation(mBestLocation, loc)) {
				mBestLocation = loc;
			}
			// if we got GPS location or don't want to wait for GPS; otherwise keep asking for location
			if (isLocationProviderGPS(mBestLocation) || !needWaitGPS()) { 
				processLocationAndStop(mBestLocation);
			}
		}
	}
	/**
	 * Delivery is followed by stop, which clears the receive listener, so each request delivers at
	 * most one location.
	 */
	private synchronized void processLocationAndStop(LocTrkLocation location) {
		if (mReceiveLocationListener != null) {
			if (location != null) {
				mReceiveLocationListener.onReceiveLocation(location);
			}
		}
		stop();
	}
	private void singeUpdateListenerRemoveUpdates(final LocationListener listener) {
		if (listener != null) {
			mLocationManager.removeUpdates(listener);
		}
	}
	/**
	 * Also resets the timeout to 0. The stop listener is called once and then cleared, so later
	 * stop calls do not notify it again.
	 */
	public synchronized void stop() {
		singeUpdateListenerRemoveUpdates(mSingeUpdateListenerPassive);
		mSingeUpdateListenerPassive = null;
		// the network and GPS listeners stay for the next request
		singeUpdateListenerRemoveUpdates(mSingeUpdateListenerNetwork);
		singeUpdateListenerRemoveUpdates(mSingeUpdateListenerGPS);
		mReceiveLocationListener = null;
		mTimeout = 0;
		if (mTimeoutWaitTimer != null) {
			mTimeoutWaitTimer.cancel();
		}
		mTimeoutWaitTimer = null;
		mBestLocation = null;
        if (mStopReceiveingListenter != null) {
        	mStopReceiveingListenter.onStop();
        }
        mStopReceiveingListenter = null;
	}
	/**
	 * Callbacks are delivered on the context's main looper. Any exception during registration is
	 * swallowed, leaving that provider without updates.
	 */
	protected void registerSingeUpdateListener(String provider, long minTime, float minDist, LocationListener listener) {
		try {
			if (isProviderEnabled(provider)) {
				mLocationManager.requestLocationUpdates(provider, minTime, minDist, listener, mContext.getMainLooper());
			}
		} catch (Throwable e) {
			// registration failures are ignored
		}
	}
	/**
	 * The new listener is kept in its field so stop and the next request can unregister it.
	 */
	@TargetApi(8)
	protected LocationListener createSingeUpdateListenerPassive() {
		mSingeUpdateListenerPassive = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            	onReceiveLocation(location != null ? LocTrkLocation.valueOf(location) : null, LocationManager.PASSIVE_PROVIDER);
            }
            
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
			
        };
		return mSingeUpdateListenerPassive;
	}
	// rough location
	@TargetApi(8)
	protected void registerSingeUpdateListenerPassive(long minTime, float minDist) {
		registerSingeUpdateListener(LocationManager.PASSIVE_PROVIDER, minTime, minDist, createSingeUpdateListenerPassive());
	}
	// fast location
	protected void registerSingeUpdateListenerNetwork(long minTime, float minDist) {
		registerSingeUpdateListener(LocationManager.NETWORK_PROVIDER, minTime, minDist, mSingeUpdateListenerNetwork);
	}
	// probably high location
	protected void registerSingeUpdateListenerGPS(long minTime, float minDist) {
		registerSingeUpdateListener(LocationManager.GPS_PROVIDER, minTime, minDist, mSingeUpdateListenerGPS);
	}
	
	/**
	 * Spherical great-circle distance in meters on a sphere of radius 6372795 m, using the atan2
	 * form, which stays accurate for very close and near-antipodal points. Example: one degree of
	 * latitude apart on one meridian gives 6372795 × π/180 ≈ 111226 m.
	 */
	public static double distance(LocTrkCoord c1, LocTrkCoord c2) {
    	double radius = 6372795;
 
    	double lat11 = c1.getLatitude()*Math.PI/180;
    	double lat12 = c2.getLatitude()*Math.PI/180;
 
    	double lng11 = c1.getLongitude()*Math.PI/180;
    	double lng12 = c2.getLongitude()*Math.PI/180;
 
    	double cl11 = Math.cos(lat11);
    	double cl12 = Math.cos(lat12);
    	double sl11 = Math.sin(lat11);
    	double sl12 = Math.sin(lat12);
    	double delta = lng12 - lng11;
    	double cdelta = Math.cos(delta);
    	double sdelta = Math.sin(delta);
 
    	double y = Math.sqrt(Math.pow(cl12*sdelta,2)+Math.pow(cl11*sl12-sl11*cl12*cdelta,2));
    	double x = sl11*sl12+cl11*cl12*cdelta;
    	double ad = Math.atan2(y,x);
 
    	return ad*radius;
     }

	/**
	 * True when the points are farther apart than their mean accuracy; missing accuracy counts as
	 * 10 m. Example: accuracies 10 and 30 give a threshold of 20, so points 25 m apart count as
	 * changed.
	 */
	public static boolean locationChanged(LocTrkLocation l1, LocTrkLocation l2) {
		double a1 = l1.hasAccuracy() ? l1.getAccuracy() : DEFAULT_ACCURRACY;
		double a2 = l2.hasAccuracy() ? l2.getAccuracy() : DEFAULT_ACCURRACY;
		
		// mean accuracy of both locations
		double ac = ACCURACY_COEFF * (a1 + a2)/2;
		
		double dist = LocTrk.distance(l1.getCoord(), l2.getCoord());

		return dist > ac;
	}

	public static LocationCheckerIsGPSLocation getLocationCheckerIsGPSLocation() {
		return LOCATION_CHECKER_IS_GPS_LOCATION;
	}

	public static LocationCheckerAnd getLocationCheckerAnd (final LocationChecker lhs, final LocationChecker rhs) {
		return new LocationCheckerAnd(lhs, rhs);
	}

	public static LocationCheckerOr getLocationCheckerOr (final LocationChecker lhs, final LocationChecker rhs) {
		return new LocationCheckerOr(lhs, rhs);
	}

	public static LocationCheckerTimeNotLess getLocationCheckerTimeNotLess(final long time) {
		return new LocationCheckerTimeNotLess(time);
	}

	@SuppressWarnings("unused")
	public static interface ReceiveLocationListener {
		void onReceiveLocation(LocTrkLocation loc);
	}
	
	/**
	 * Invoked from stop: after delivery, on a timeout with no fix, or on an explicit stop; after a
	 * timeout it runs on the timer thread.
	 */
	@SuppressWarnings("unused")
	public static interface StopReceiveingListener {
		void onStop();
	}

	@SuppressWarnings("unused")
	public static interface LocationChecker {
		boolean isGoodLocation(final LocTrkLocation loc);
	}

	@SuppressWarnings("WeakerAccess")
	private static class LocationCheckerTimeNotLess implements LocationChecker {

		private final long mTime;

		LocationCheckerTimeNotLess(final long time) {
			mTime = time;
		}

		@Override
		public boolean isGoodLocation(LocTrkLocation loc) {
			// Strictly later than the given time; equal times fail.
			return loc.getTime() > mTime;
		}
	}

	private static class LocationCheckerIsGPSLocation implements LocationChecker {
		
		LocationCheckerIsGPSLocation() {
		}
		
		@Override
		public boolean isGoodLocation(final LocTrkLocation loc) {
			// Exact, case-sensitive match on the source, unlike isLocationProvider.
			return LocationManager.GPS_PROVIDER.equals(loc.getSource());
		}
	}

    /**
     * Both operands are evaluated on every call, with no short-circuiting, before their results
     * are combined.
     */
    private static abstract class LocationCheckerBinaryOperation implements LocationChecker {
    	
    	private final LocationChecker mLhs;
    	private final LocationChecker mRhs;
    	
    	LocationCheckerBinaryOperation (final LocationChecker lhs, final LocationChecker rhs) {
    		mLhs = lhs;
    		mRhs = rhs;
    	}
    	
		protected abstract boolean isGoodLocationBinaryOperation(boolean lhsRes, boolean rhsRes);
		
		@Override
		public boolean isGoodLocation(final LocTrkLocation loc) {
			return isGoodLocationBinaryOperation(mLhs.isGoodLocation(loc), mRhs.isGoodLocation(loc));
		}
    }
	
    private static class LocationCheckerOr extends LocationCheckerBinaryOperation {

    	LocationCheckerOr(final LocationChecker lhs, final LocationChecker rhs) {
    		super(lhs, rhs);
    	}

		@Override
		protected boolean isGoodLocationBinaryOperation(boolean lhsRes, boolean rhsRes) {
			return lhsRes || rhsRes;
		}
    }
    
    private static class LocationCheckerAnd extends LocationCheckerBinaryOperation {

    	LocationCheckerAnd(LocationChecker lhs, LocationChecker rhs) {
    		super(lhs, rhs);
    	}

		@Override
		protected boolean isGoodLocationBinaryOperation(boolean lhsRes, boolean rhsRes) {
			return lhsRes && rhsRes;
		}
    }
}
