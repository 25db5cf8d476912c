package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps renderer: it draws nothing and keeps what it is given (camera
 * target and zoom, markers, polylines) so that it can be read back.
 */
public class GoogleMap {

  private LatLng mCameraTarget;
  private float mCameraZoom;
  private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
  private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();

  public void moveCamera(CameraUpdate update) {
    if (update.mTarget != null) mCameraTarget = update.mTarget;
    if (update.mZoom != null) mCameraZoom = update.mZoom;
  }

  public void addMarker(MarkerOptions options) {
    mMarkers.add(options);
  }

  public void addPolyline(PolylineOptions options) {
    mPolylines.add(options);
  }

  /**
   * Removes the markers and polylines; the camera stays.
   */
  public void clear() {
    mMarkers.clear();
    mPolylines.clear();
  }

  public LatLng getCameraTarget() {
    return mCameraTarget;
  }

  public float getCameraZoom() {
    return mCameraZoom;
  }

  public List<MarkerOptions> getMarkers() {
    return mMarkers;
  }

  public List<PolylineOptions> getPolylines() {
    return mPolylines;
  }
}
