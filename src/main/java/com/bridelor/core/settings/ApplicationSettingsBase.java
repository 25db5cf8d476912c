package com.bridelor.core.settings;

import android.content.Context;

/**
 * Settings common to the applications.
 */
public class ApplicationSettingsBase extends Settings {

  public ApplicationSettingsBase(Context context) {
    super(context);
  }


  /**
   * Purchase check: reads the stored flag, unpaid by default. Nothing in the app writes it.
   */
  public boolean isPurchaseGold() {
    return getBoolean(mItemPurchaseGold);
  }

  public boolean isForceEnglishLanguage() {
    return getBoolean(mItemForceEnglishLanguage);
  }

  public void setForceEnglishLanguage(boolean forceEnglishLanguage) {
    setBoolean(mItemForceEnglishLanguage, forceEnglishLanguage);
  }

  /**
   * Puts the settings back to their defaults. The purchase flag is a record, not a setting, and
   * is left as it is.
   */
  public void loadDefaults() {
    setBoolean(mItemForceEnglishLanguage, mItemForceEnglishLanguage.getDefaultValue());
  }


  private final SettingsItem<Boolean> mItemForceEnglishLanguage = new SettingsItem<>("app_forceEnglishLanguage", false);
  private final SettingsItem<Boolean> mItemPurchaseGold = new SettingsItem<>("app_purchaseGold", false);

}
