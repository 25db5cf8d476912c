/*
 * An interstitial banner that an AdProvider registers; it declares only load().
 */
package com.bridelor.core.ad;

public interface AdBannerInterstitial {
  void load();
}
