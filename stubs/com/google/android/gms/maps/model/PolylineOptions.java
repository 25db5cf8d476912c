package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps polyline options: colour, width and points.
 */
public final class PolylineOptions {

  /**
   * Colour and width start at zero in this stub, unlike Google Maps, which defaults to opaque
   * black and 10 pixels.
   */
  private int mColor;
  private float mWidth;
  private final List<LatLng> mPoints = new ArrayList<LatLng>();

  public PolylineOptions color(int color) {
    mColor = color;
    return this;
  }

  public PolylineOptions width(float width) {
    mWidth = width;
    return this;
  }

  public PolylineOptions add(LatLng point) {
    mPoints.add(point);
    return this;
  }

  public int getColor() {
    return mColor;
  }

  public float getWidth() {
    return mWidth;
  }

  public List<LatLng> getPoints() {
    return mPoints;
  }
}
