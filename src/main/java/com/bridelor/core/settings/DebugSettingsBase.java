/*
 * Reads and writes the debug screen's values in the default shared preferences through Settings
 * items; each getter returns the item's default while nothing is stored.
 */
package com.bridelor.core.settings;

import android.content.Context;

/**
 * Settings of the debug screen. Keys are fixed: the preference XML uses them.
 */
public class DebugSettingsBase extends Settings {

  public DebugSettingsBase(Context context) {
    super(context);
  }


  public boolean isDebugMode() {
    return getBoolean(mItemDebugMode);
  }

  public void setDebugMode(boolean debugMode) {
    setBoolean(mItemDebugMode, debugMode);
  }

  /**
   * The ad provider name used in debug mode.
   */
  public String getAdProvider() {
    return getString(mItemAdProvider);
  }

  public boolean isHideDebugButtonOnce() {
    return getBoolean(mItemHideDebugButtonOnce);
  }

  /**
   * Writes each default explicitly instead of removing keys, so afterwards the stored values equal
   * the defaults: debug mode false, ad provider admob, hide-button-once false.
   */
  public void loadDefaults() {
    setBoolean(mItemDebugMode, mItemDebugMode.getDefaultValue());
    setString(mItemAdProvider, mItemAdProvider.getDefaultValue());
    setBoolean(mItemHideDebugButtonOnce, mItemHideDebugButtonOnce.getDefaultValue());
  }


  /**
   * Field initializers run right after the Settings constructor, so these items exist before any
   * getter can be called.
   */
  private final SettingsItem<Boolean> mItemDebugMode = new SettingsItem<>("debug_debugMode", false);
  private final SettingsItem<String> mItemAdProvider = new SettingsItem<>("debug_adProvider", "admob");
  private final SettingsItem<Boolean> mItemHideDebugButtonOnce = new SettingsItem<>("debug_hideDebugButtonOnce", false);

}
