package com.bridelor.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the default shared preferences, the store the settings screens write. The store
 * is read at each call, so changes made elsewhere are seen at once.
 */
public class Settings {

  /**
   * A preference key with the value used when nothing is stored.
   */
  public static class SettingsItem<T> {

    public SettingsItem(String key, T defaultValue) {
      mKey = key;
      mDefaultValue = defaultValue;
    }

    public T getDefaultValue() {
      return mDefaultValue;
    }


    private final String mKey;
    private final T mDefaultValue;

  }


  public Settings(Context context) {
    mContext = context;
  }


  private SharedPreferences getPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(mContext);
  }

  protected String getString(SettingsItem<String> item) {
    return getPreferences().getString(item.mKey, item.mDefaultValue);
  }

  protected void setString(SettingsItem<String> item, String value) {
    getPreferences().edit().putString(item.mKey, value).commit();
  }

  protected boolean getBoolean(SettingsItem<Boolean> item) {
    return getPreferences().getBoolean(item.mKey, item.mDefaultValue);
  }

  protected void setBoolean(SettingsItem<Boolean> item, boolean value) {
    getPreferences().edit().putBoolean(item.mKey, value).commit();
  }


  private final Context mContext;

}
