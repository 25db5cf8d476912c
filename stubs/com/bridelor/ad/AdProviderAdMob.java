package com.bridelor.ad;

import com.bridelor.core.ad.AdBanner;
import com.bridelor.core.ad.AdProvider;

/**
 * Stand-in for the AdMob ad network module: no network. Creating the provider shows its banners.
 */
public class AdProviderAdMob extends AdProvider {

  @Override
  public String getStrId() {
    return "admob";
  }

  @Override
  public void onCreate() {
    for (AdBanner banner : getBanners()) {
      ((AdBannerAdMob) banner).show();
    }
  }
}
