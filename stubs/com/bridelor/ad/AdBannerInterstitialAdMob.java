package com.bridelor.ad;

import android.app.Activity;

import com.bridelor.core.ad.AdBannerInterstitial;

/**
 * Stand-in for an AdMob interstitial: it loads nothing.
 */
public class AdBannerInterstitialAdMob implements AdBannerInterstitial {

  public AdBannerInterstitialAdMob(Activity activity, String adUnitId) {
  }

  @Override
  public void load() {
  }
}
