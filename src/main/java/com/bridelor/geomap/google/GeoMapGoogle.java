/*
 * Adapts the GeoMap operations to a Google Maps GoogleMap passed to wrap, turning each GeoMapCoord
 * into a LatLng before handing it to the map. Every method acts directly on the wrapped map and
 * keeps no state of its own beyond that reference.
 */
package com.bridelor.geomap.google;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bridelor.geomap.GeoMap;
import com.bridelor.geomap.GeoMapCoord;

public class GeoMapGoogle implements GeoMap {
    
    private final GoogleMap mMap;
    
    private GeoMapGoogle(final GoogleMap map) {
        mMap = map;
    }
    
    /**
     * Maps null to null instead of failing, so callers decide how a missing coordinate is treated.
     */
    private LatLng toLatLng(final GeoMapCoord c) {
        return (c != null) ? new LatLng(c.getLatitude(), c.getLongitude()) : null;
    }
    
    @Override
    public void clear() {
        mMap.clear();
    }
    
    @Override
    public void moveCamera(final GeoMapCoord c, final double zoom) {
        // Position and zoom are applied as two separate camera updates: a null coordinate keeps
        // the current position, and a zoom of zero or less keeps the current zoom, e.g.
        // moveCamera(null, 15) only zooms.
        if (c != null) mMap.moveCamera(CameraUpdateFactory.newLatLng(toLatLng(c)));
        if (zoom > 0.0) mMap.moveCamera(CameraUpdateFactory.zoomTo((float) zoom));
    }

    @Override
    public void addMarker(final GeoMapCoord c, final String title) {
        mMap.addMarker(new MarkerOptions()
            .position(toLatLng(c))
            .title(title));
    }
    
    @Override
    public void drawLine(final int color, final int width, final GeoMapCoord... coords) {
        final PolylineOptions o = new PolylineOptions()
            .color(color)
            .width(width);
        
        // Points are added in argument order, so the line joins them in sequence; with no
        // coordinates an empty polyline is still added.
        for (final GeoMapCoord c : coords)
            o.add(toLatLng(c));
        
        mMap.addPolyline(o);
    }
    
    public static GeoMapGoogle wrap(final GoogleMap map) {
        return new GeoMapGoogle(map);
    }
}
