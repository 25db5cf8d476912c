package com.bridelor.core.loctrk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Continuous location updates built on the one-shot LocTrk: while enabled, each delivered fix goes
 * to the runnable and a new request starts. A LocTrk is used for one request only, since its stop
 * drops its network and GPS listeners.
 */
public class LocTrk2 extends LocationListenerAbstract implements LocTrk.ReceiveLocationListener {

	/**
	 * How long one request waits for a GPS fix before it delivers the best fix it has.
	 */
	private static final long REQUEST_TIMEOUT = 30 * 1000;

	private static LocTrk2 gInstance;

	private final Context mContext;
	private final Handler mHandler;
	private LocTrk mLocTrk;
	private boolean mEnabled;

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

	@Override
	public synchronized void enableLocationUpdate() {
		if (!mEnabled) {
			mEnabled = true;
			request();
		}
	}

	@Override
	public synchronized void disableLocationUpdate() {
		mEnabled = false;
		final LocTrk locTrk = mLocTrk;
		mLocTrk = null;
		if (locTrk != null) {
			locTrk.stop();
		}
	}

	/**
	 * The stop listener runs inside LocTrk.stop(), so the next request starts from the main looper,
	 * after it, and only while this request is still the current one.
	 */
	private synchronized void request() {
		if (mEnabled) {
			final LocTrk locTrk = new LocTrk(mContext);
			mLocTrk = locTrk;
			locTrk.requestLocation(this, new LocTrk.StopReceiveingListener() {
				@Override
				public void onStop() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mLocTrk == locTrk) {
								request();
							}
						}
					});
				}
			}, REQUEST_TIMEOUT, true, true);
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
