package com.bridelor.ad;

import android.app.Activity;
import android.view.View;

import com.bridelor.core.ad.AdBanner;

/**
 * Stand-in for an AdMob banner: the banner is the layout's ad view itself, and no ad is loaded.
 */
public class AdBannerAdMob implements AdBanner {

  private final View mAdView;

  public AdBannerAdMob(Activity activity, int containerId, int adViewId) {
    this(activity.getWindow().getDecorView(), containerId, adViewId);
  }

  public AdBannerAdMob(View root, int containerId, int adViewId) {
    View container = root.findViewById(containerId);
    mAdView = container != null ? container.findViewById(adViewId) : null;
  }

  public boolean isPresent() {
    return mAdView != null;
  }

  public void show() {
    if (mAdView != null) {
      mAdView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hide() {
    if (mAdView != null) {
      mAdView.setVisibility(View.GONE);
    }
  }
}
