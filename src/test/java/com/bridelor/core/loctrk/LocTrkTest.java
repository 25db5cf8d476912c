/*
 * Drives LocTrk under Robolectric with simulated LocationManager fixes. The fix helper advances
 * the shadow clock, stamps a Location with that time, pushes it through the shadow manager, then
 * drains the main looper so LocTrk's listeners run before the assertions. The tests cover a
 * request that holds fixes until a good GPS one arrives, delivers it once and stops; a second
 * request replacing the first; and the coordinate string formats and distance.
 */
package com.bridelor.core.loctrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocTrkTest {

	/**
	 * Fixes are injected through this service's shadow, and the update listeners LocTrk has
	 * registered are read back from it.
	 */
	private final LocationManager mLocationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

	/**
	 * A new fix 5 s after the last, since LocTrk asks for updates at least 3 s apart.
	 */
	private void fix(String provider, double lat, float accuracy) {
		// Each fix moves the clock on, so no two fixes share a timestamp and each passes the
		// minimum spacing.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(mLocationManager).simulateLocation(l);
		// Simulated locations reach listeners through the main looper, so idling it makes delivery
		// finish before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void requestWaitsForGpsAndDeliversTheBestFixOnce() {
		final List<LocTrkLocation> received = new ArrayList<LocTrkLocation>();
		// A one-element array lets the anonymous listener count stops while the local stays
		// effectively final.
		final int[] stops = { 0 };
		LocTrk t = new LocTrk(RuntimeEnvironment.getApplication());
		t.requestLocation(new LocTrk.ReceiveLocationListener() {
			@Override
			public void onReceiveLocation(LocTrkLocation loc) {
				received.add(loc);
			}
		}, new LocTrk.StopReceiveingListener() {
			@Override
			public void onStop() {
				stops[0]++;
			}
		}, 60000, true, true);

		// fixes are held until the best one comes from GPS
		fix(LocationManager.NETWORK_PROVIDER, 1, 10);
		// This GPS fix, at accuracy 30, is worse than the earlier network fix at 10, so nothing is
		// delivered yet; the GPS fix at 5 that follows is the first to be passed on.
		fix(LocationManager.GPS_PROVIDER, 2, 30);
		assertTrue(received.isEmpty());
		fix(LocationManager.GPS_PROVIDER, 3, 5);
		assertEquals(1, received.size());
		assertEquals(3, received.get(0).getCoord().getLatitude(), 0);
		// Delivering the fix also ends the request, so the stop listener runs exactly once.
		assertEquals(1, stops[0]);

		// Once stopped, even a more accurate fix (1) is not delivered.
		fix(LocationManager.GPS_PROVIDER, 4, 1);
		assertEquals("one fix only", 1, received.size());
	}

	@Test
	public void aLaterRequestReplacesTheEarlierOne() throws Exception {
		final List<LocTrkLocation> received = new ArrayList<LocTrkLocation>();
		final int[] stops = { 0 };
		LocTrk.ReceiveLocationListener receive = received::add;
		LocTrk.StopReceiveingListener stop = () -> stops[0]++;
		// The network provider is enabled so that the later count of listeners per provider can
		// include it.
		shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		LocTrk t = new LocTrk(RuntimeEnvironment.getApplication());
		// asked again while the first request runs: its listener and its timer go
		t.requestLocation(receive, stop, 200, true, true);
		t.requestLocation(receive, stop, 0, true, true);
		// A real 500 ms sleep followed by an idle lets any task due after the first request's 200
		// ms run; the stop count staying 0 shows that timer was dropped when the second request
		// replaced it.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("stopped by the first request's timer", 0, stops[0]);
		fix(LocationManager.GPS_PROVIDER, 3, 5);
		assertEquals(1, received.size());
		// After the fix is delivered, no location update listeners are left registered.
		assertTrue(shadowOf(mLocationManager).getLocationUpdateListeners().isEmpty());

		// asked again once done: the network and GPS providers are listened to again
		t.requestLocation(receive, stop, 0, true, true);
		// Exactly one listener per provider shows that the new request registers afresh and that
		// nothing stays from the finished one.
		assertEquals(1, shadowOf(mLocationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		assertEquals(1, shadowOf(mLocationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		fix(LocationManager.GPS_PROVIDER, 4, 1);
		// Index 1 is the second request's fix, latitude 4.
		assertEquals(4, received.get(1).getCoord().getLatitude(), 0);
	}

	@Test
	public void representationsAndDistance() {
		LocTrkCoord c = new LocTrkCoord(55.75, 37.6, false, 0);
		assertEquals("55.750000,37.600000", LocTrkLocationRepresent.COORDINATES_LATLNG.getString(c));
		assertEquals("37.600000,55.750000", LocTrkLocationRepresent.COORDINATES_LNGLAT.getString(c));
		// The label is inserted literally: "$1" and the backslash, which are special in Java regex
		// replacement strings, come out unchanged.
		assertEquals("geo:55.750000,37.600000?z=15&q=55.750000,37.600000(A $1 \\)",
				LocTrkLocationRepresent.GEO_APPLICATION_LINK_WITH_LABEL.getString(c, "A $1 \\"));
		// With no label given, the parentheses stay empty.
		assertEquals("http://maps.google.com/?q=55.750000,37.600000()", LocTrkLocationRepresent.GOOGLE_MAPS_LINK_WITH_LABEL.getString(c));
		assertEquals(LocTrkLocationRepresent.YANDEX_MAPS_LINK, LocTrkLocationRepresent.valueOf(6));
		// valueOf maps 6 to YANDEX_MAPS_LINK and gives null for 8.
		assertNull(LocTrkLocationRepresent.valueOf(8));

		// One degree of longitude along the equator is about 111,226 m; the check allows 1 m
		// either way.
		assertEquals(111226, LocTrk.distance(new LocTrkCoord(0, 0, false, 0), new LocTrkCoord(0, 1, false, 0)), 1);
	}
}
