/*
 * Map-independent operations for moving the camera, adding titled markers, drawing colored
 * polylines and clearing what was drawn.
 */
package com.bridelor.geomap;

public interface GeoMap {
    
    public void moveCamera(final GeoMapCoord coord, final double zoom);
    public void addMarker (final GeoMapCoord coord, final String text);
    public void drawLine  (final int color, final int width, final GeoMapCoord... coords);
    public void clear     ();
}
