package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for a Google Maps camera move: a new target, a new zoom, or both.
 */
public final class CameraUpdate {

  final LatLng mTarget;
  final Float mZoom;

  CameraUpdate(LatLng target, Float zoom) {
    mTarget = target;
    mZoom = zoom;
  }
}
