/*
 * Supplies a base Android Application that subclasses complete with their settings objects and
 * launch activity. onCreate stores the instance in a static field, so getInstance can be used
 * anywhere after that point. Activities call onActivityCreate, onActivityResume, onActivityStart
 * and onActivityStop from their own lifecycle; these apply the force-English setting to each
 * activity's resources and report to EasyTracker. When the setting and an activity's language
 * disagree on resume, the locale is reset and the app restarts through the launch activity. The
 * class also offers version lookup, SDK-level checks, debug-mode gating and process exit.
 */
package com.bridelor.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewConfiguration;

import com.google.analytics.tracking.android.EasyTracker;
import com.bridelor.core.debug.DebugTools;
import com.bridelor.core.phone.sim.SIMInfo;
import com.bridelor.core.phone.sim.SIMManager;
import com.bridelor.core.settings.ApplicationSettingsBase;
import com.bridelor.core.settings.DebugSettingsBase;

import java.lang.reflect.Field;
import java.util.Locale;

public abstract class Application extends android.app.Application {
  /**
   * The generic return type lets callers assign the result to their own settings subclass without
   * a cast; a wrong target type fails at the caller.
   */
  public abstract <T extends ApplicationSettingsBase> T getApplicationSettings();
  public abstract <T extends DebugSettingsBase> T getDebugSettings();
  public abstract boolean isAdInjected();
  /**
   * The activity that restart launches.
   */
  protected abstract <T extends Activity> Class<T> getLaunchActivityClass();

  /**
   * Set to this in the onCreate() method.
   */
  protected static Application gInstance;


  @Override
  public void onCreate() {
    super.onCreate();
    // Until this runs, gInstance is null and getInstance has nothing to return.
    gInstance = this;
  }

  /**
   * If the package lookup fails, this falls back to the version code as text, which in that case
   * is "0".
   */
  public String getVersionName() {
    String versionName;
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionName = pInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException e) {
      versionName = Integer.valueOf(getVersionCode()).toString();
    }

    return versionName;
  }

  public int getVersionCode() {
    int versionCode;
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionCode = pInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e) {
      versionCode = 0;
    }

    return versionCode;
  }

  public SIMInfo getCurrentSIMInfo() {
    return SIMManager.getCurrentSIMInfo(this);
  }

  public void setHasPermanentMenuKey() { // forces the menu key to be shown even when phone offers HW key
    try {
      ViewConfiguration config = ViewConfiguration.get(this);

      // Reads a private ViewConfiguration field by reflection and sets it to false. Any exception,
      // for example when the field does not exist, is swallowed and the call has no effect.
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      if (menuKeyField != null) {
          menuKeyField.setAccessible(true);
          menuKeyField.setBoolean(config, false);
      }
    }
    catch (Exception ex) {
    }
  }

  public boolean isDebugMode() {
    // The debug settings are read only when debug mode is available.
    return DebugTools.isDebugModeAvailable() && getDebugSettings().isDebugMode();
  }

  public void setDebugMode(boolean debugMode) {
    if (!DebugTools.isDebugModeAvailable()) {
      // When debug tools are unavailable, false is stored whatever was asked, so the stored flag
      // cannot enable debug mode.
      debugMode = false;
    }
    getDebugSettings().setDebugMode(debugMode);
  }

  public boolean isGOLD() {
    return getApplicationSettings().isPurchaseGold();
  }


  public void restart() {
    restart(null);
  }

  public void restart(Activity activity) {
    Intent intent = new Intent(getApplicationContext(), getLaunchActivityClass());
    // CLEAR_TOP finishes the activities above an existing launch activity. NEW_TASK is needed
    // because the intent is started from the application context, not from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    if (activity != null) {
      // Finishes the caller so it does not remain behind the restarted launch activity.
      activity.finish();
    }
  }

  public void exit(Activity activity) {
    activity.finish();
    // Ends the whole process right after finishing the activity, so nothing after this call runs.
    System.exit(0);
  }


  public boolean isSDKEclair() {
    // Each isSDK check is true at the named API level or any later one.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
  }

  public boolean isSDKEclairMR1() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
  }

  public boolean isSDKFroyo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
  }

  public boolean isSDKHoneycomb() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public boolean isSDKIceCreamSandwich() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  public boolean isSDKJellyBean() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public boolean isSDKKitKat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }


  public boolean isOrientationPortrait(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public boolean isOrientationLandscape(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }


  @SuppressWarnings("unchecked")
  /**
   * Returns instance of application object.
   */
  public static <T extends Application> T getInstance() {
    // If assertions are disabled and onCreate has not run, this returns null. A wrong T surfaces
    // as a ClassCastException at the caller.
    assert gInstance != null;
    return (T)gInstance;
  }


  /**
   * Returns true if default system language is other than English.
   */
  public boolean isNonEnglishDefaultLocale() {
    // Only language codes are compared, so any English variant counts as English.
    return !Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());
  }

  /**
   * Test if Activity is in enforced English locale. If default locale is English this will always return false. 
   * @param activity
   */
  public boolean isForcedActivityEnglishLocale(Activity activity) {
    Locale activityLocale = activity.getBaseContext().getResources().getConfiguration().locale;
    // True only on a non-English device whose activity resources have been switched to English.
    return isNonEnglishDefaultLocale() && Locale.ENGLISH.getLanguage().equals(activityLocale.getLanguage());
  }

  /**
   * Set English locale for Activity in the onCreate() method.
   * @param activity
   */
  public void forceEnglishLocale(Activity activity) {
    Locale locale = Locale.ENGLISH; 

    // Resources that are already English are left alone, so the update is skipped.
    if (!activity.getBaseContext().getResources().getConfiguration().locale.getLanguage().equals(locale.getLanguage())) {
      Configuration config = new Configuration();
      config.locale = locale;

      activity.getBaseContext().getResources().updateConfiguration(config, 
                                                                   activity.getBaseContext().getResources().getDisplayMetrics());
    }
  }

  /**
   * Reset locale (initial default locale) for Activity.
   * @param activity
   */
  public void resetLocale(Activity activity) {
    Configuration config = new Configuration();
    config.locale = Locale.getDefault();

    // Only the locale is set in the new Configuration; the current display metrics are passed back
    // unchanged.
    activity.getBaseContext().getResources().updateConfiguration(config, 
                                                                 activity.getBaseContext().getResources().getDisplayMetrics());
  }


  public void onActivityCreate(Activity activity) {
    // set English with setting "If Forced English Language"
    boolean forceEnglish = getApplicationSettings().isForceEnglishLanguage();
    if (forceEnglish) {
      forceEnglishLocale(activity);
    }
  }

  /**
   * For example, on a French device with the setting on and the activity still French, false
   * differs from true, so the app resets and restarts. With the setting off and the activity
   * English, true differs from false, which also restarts it.
   */
  public void onActivityResume(Activity activity) {
    // On an English device there is nothing to force, as isForcedActivityEnglishLocale says.
    boolean forceEnglish = isNonEnglishDefaultLocale() && getApplicationSettings().isForceEnglishLanguage();

    // automatically change locale when Force English Language setting is changed
    if (isForcedActivityEnglishLocale(activity) != forceEnglish) {
      // The reset comes before the restart, so the new activity starts in the default locale, and
      // onActivityCreate forces English again if the setting asks for it.
      resetLocale(activity);
      restart(activity);
    }
  }

  /**
   * Subclasses can override this to return false, which turns off the EasyTracker calls.
   */
  protected boolean isUseGoogleAnalitycs() {
    return true;
  }

  public void onActivityStart(Activity activity) {
    if (isUseGoogleAnalitycs()) {
      try {
        // Catches Throwable rather than Exception because a class missing at run time is raised as
        // an Error.
        EasyTracker.getInstance(activity).activityStart(activity);
      }
      catch (Throwable t) {
        // GA library not found.

      }
    }
  }

  public void onActivityStop(Activity activity) {
    if (isUseGoogleAnalitycs()) {
      try {
        // Paired with activityStart in onActivityStart.
        EasyTracker.getInstance(activity).activityStop(activity);
      }
      catch (Throwable t) {
        // GA library not found.

      }
    }
  }

}
