package com.bridelor.core.ad;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ad network with its banners. AdManager finds it by getStrId() and forwards the activity's
 * lifecycle to it while it is the active provider.
 */
public abstract class AdProvider {

  protected final List<AdBanner> mBanners = new ArrayList<AdBanner>();
  protected final List<AdBannerInterstitial> mBannersInterstitial = new ArrayList<AdBannerInterstitial>();

  public abstract String getStrId();

  public Collection<AdBanner> getBanners() {
    return mBanners;
  }

  public void registerBanner(AdBanner banner) {
    mBanners.add(banner);
  }

  public void registerBannerInterstitial(AdBannerInterstitial banner) {
    mBannersInterstitial.add(banner);
  }

  public void onCreate() {
  }

  public void onPause() {
  }

  public void onResume() {
  }

  /**
   * True when the provider consumed the key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }
}
