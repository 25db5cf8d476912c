package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Google Analytics tracker: it sends nothing.
 */
public class EasyTracker {

  private static final EasyTracker gInstance = new EasyTracker();

  public static EasyTracker getInstance(Context context) {
    return gInstance;
  }

  public void activityStart(Activity activity) {
  }

  public void activityStop(Activity activity) {
  }
}
