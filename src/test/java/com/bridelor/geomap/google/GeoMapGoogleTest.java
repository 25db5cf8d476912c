/*
 * Checks that GeoMapGoogle.wrap forwards camera moves, markers, polylines and clear to the
 * GoogleMap it wraps. The GoogleMap built here records its camera target, zoom, markers and
 * polylines, which the assertions read back.
 */
package com.bridelor.geomap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridelor.geomap.GeoMapCoord;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;

public class GeoMapGoogleTest {

	private static void assertAt(double lat, double lng, LatLng p) {
		// A delta of 0 requires the coordinates to pass through exactly.
		assertEquals(lat, p.latitude, 0);
		assertEquals(lng, p.longitude, 0);
	}

	@Test
	public void cameraMarkerLineClear() {
		GoogleMap gm = new GoogleMap();
		GeoMapGoogle map = GeoMapGoogle.wrap(gm);

		map.moveCamera(GeoMapCoord.create(52.5, 13.4), 12);
		assertAt(52.5, 13.4, gm.getCameraTarget());
		assertEquals(12f, gm.getCameraZoom(), 0);
		// zoom 0 moves the target only
		map.moveCamera(GeoMapCoord.create(-33.9, 151.2), 0);
		assertAt(-33.9, 151.2, gm.getCameraTarget());
		// The zoom is still the earlier 12.
		assertEquals(12f, gm.getCameraZoom(), 0);

		map.addMarker(GeoMapCoord.create(48.1, 11.6), "Home");
		MarkerOptions m = gm.getMarkers().get(0);
		assertAt(48.1, 11.6, m.getPosition());
		assertEquals("Home", m.getTitle());

		// 0xFFFF0000 is opaque red in ARGB, and the int width 5 becomes 5f on the polyline.
		map.drawLine(0xFFFF0000, 5, GeoMapCoord.create(1, 2), GeoMapCoord.create(3, 4));
		PolylineOptions l = gm.getPolylines().get(0);
		assertEquals(0xFFFF0000, l.getColor());
		assertEquals(5f, l.getWidth(), 0);
		// The line keeps its points in argument order.
		assertEquals(2, l.getPoints().size());
		assertAt(1, 2, l.getPoints().get(0));
		assertAt(3, 4, l.getPoints().get(1));

		map.clear();
		// clear removes both markers and lines.
		assertTrue(gm.getMarkers().isEmpty());
		assertTrue(gm.getPolylines().isEmpty());
	}
}
