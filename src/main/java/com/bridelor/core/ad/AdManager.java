/*
 * Keeps a set of ad providers keyed by their lowercased string id and forwards the host's
 * lifecycle and key events to at most one of them, the active provider. The active provider is
 * looked up again on every call by asking the current selector for a provider id, so a selector
 * whose answer changes redirects later calls to a different provider. The default selector answers
 * null, so nothing is forwarded until setProviderSelector installs another one. onCreate also
 * hides the banners of every provider other than the active one.
 */
package com.bridelor.core.ad;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdManager {

  /**
   * Returns the string id of the provider to use. It is matched without regard to case, and null
   * or an empty string means no provider is active.
   */
  public interface AdProviderSelector {
    String get();
  }

  /**
   * Always answers null, so with this selector no provider is ever active.
   */
  public static class AdProviderSelectorNull implements AdProviderSelector {

    @Override
    public String get() {
      return null;
    }

  }

  /**
   * Picks the only registered provider. For example, with providers {a} it answers "a", while with
   * none or with {a, b} it answers null. The manager's map is read on each call, so later
   * registrations change the answer.
   */
  public static class AdProviderSelectorSingleOrNull implements AdProviderSelector {

    public AdProviderSelectorSingleOrNull(AdManager adManager) {
      mAdManager = adManager;
    }


    @Override
    public String get() {
      Collection<AdProvider> providers = mAdManager.getProviders();
      return providers.size() == 1 ? providers.iterator().next().getStrId() : null;
    }


    private final AdManager mAdManager;

  }


  /**
   * Stateless, so one shared instance serves every manager and is the default selector.
   */
  public static final AdProviderSelectorNull AD_PROVIDER_SELECTOR_NULL = new AdProviderSelectorNull();


  /**
   * With no root view and resource id 0, hideContainer does nothing.
   */
  public AdManager() {
    this((View)null, 0);
  }

  public AdManager(Activity activity, int bannerContainerResId) {
    // The decor view is the window's top view, so the container lookup searches the whole window.
    this(activity.getWindow().getDecorView(), bannerContainerResId);
  }

  public AdManager(View rootView, int bannerContainerResId) {
    mRootView = rootView;
    mBannerContainerResId = bannerContainerResId;

    mProviders = new HashMap<String, AdProvider>();
    mProviderSelector = AD_PROVIDER_SELECTOR_NULL;
    mCreated = false;
  }


  public void registerProvider(AdProvider provider) {
    // The key is lowercased with the default locale, so a second provider whose id differs only in
    // case replaces the first one.
    mProviders.put(provider.getStrId().toLowerCase(Locale.getDefault()), provider);
  }

  public Collection<AdProvider> getProviders() {
    // A live view of the map, so it reflects providers registered later.
    return mProviders.values();
  }


  /**
   * Null is accepted; getActiveProvider then finds no active provider.
   */
  public void setProviderSelector(AdProviderSelector providerSelector) {
    mProviderSelector = providerSelector;
  }


  private AdProvider getActiveProvider() {
    assert mProviders != null;

    AdProvider provider = null;
    if (mProviderSelector != null) {
      String pName = mProviderSelector.get();
      if (pName != null && pName.length() != 0) {
        // An id with no registered provider also gives null.
        provider = mProviders.get(pName.toLowerCase(Locale.getDefault()));
      }
    }

    return provider;
  }


  public void onCreate() {
    AdProvider active = getActiveProvider();
    // Runs before the active provider's onCreate, so other providers' banners are already hidden
    // when it starts.
    hideBanners(active);
    if (active != null) {
      active.onCreate();
    }
    // Set even when no provider is active.
    mCreated = true;
  }

  public boolean isCreated() {
    return mCreated;
  }

  public void hideBanners(AdProvider exclude) {
    for (AdProvider provider : mProviders.values()) {
      // Relies on AdProvider.equals; with exclude null, every provider's banners are hidden.
      if (!provider.equals(exclude)) {
        for (AdBanner banner : provider.getBanners()) {
          banner.hide();
        }
      }
    }
  }

  public void hideContainer() {
    // A resource id of 0 means no container is configured.
    if (mRootView != null && mBannerContainerResId != 0) {
      View adContainer = mRootView.findViewById(mBannerContainerResId);
      if (adContainer != null) {
        adContainer.setVisibility(View.GONE);
      }
    }
  }

  public void onPause() {
    AdProvider active = getActiveProvider();
    if (active != null) {
      active.onPause();
    }
  }

  public void onResume() {
    AdProvider active = getActiveProvider();
    if (active != null) {
      active.onResume();
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    AdProvider active = getActiveProvider();
    // False when no provider is active, which leaves the key event to the caller.
    return ( active != null ? active.onKeyDown(keyCode, event) : false );
  }


  private boolean mCreated;

  private final View mRootView;
  private final int mBannerContainerResId;

  private AdProviderSelector mProviderSelector;
  private final Map<String, AdProvider> mProviders;

}
