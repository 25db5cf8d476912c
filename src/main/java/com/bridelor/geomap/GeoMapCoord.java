/*
 * Immutable latitude and longitude pair for the map layer; instances come only from the static
 * create methods, which also convert tracker coordinates and locations.
 */
package com.bridelor.geomap;

import com.bridelor.core.loctrk.LocTrkCoord;
import com.bridelor.core.loctrk.LocTrkLocation;

public final class GeoMapCoord {
    
    private final double mLatitude;
    private final double mLongitude;
    
    private GeoMapCoord(final double latitude, final double longitude) {
        mLatitude  = latitude;
        mLongitude = longitude;
    }
    
    public double getLatitude() {
        return mLatitude;
    }
    
    public double getLongitude() {
        return mLongitude;
    }
    
    public static GeoMapCoord create(final double latitude, final double longitude) {
        return new GeoMapCoord(latitude, longitude);
    }
    
    /**
     * Copies only latitude and longitude from the tracker coordinate; a null argument throws
     * NullPointerException.
     */
    public static GeoMapCoord create(final LocTrkCoord coord) {
        return create(coord.getLatitude(), coord.getLongitude());
    }
    
    /**
     * Goes through the location's coordinate and the overload above, so a null location throws
     * NullPointerException.
     */
    public static GeoMapCoord create(final LocTrkLocation location) {
        return create(location.getCoord());
    }
}
