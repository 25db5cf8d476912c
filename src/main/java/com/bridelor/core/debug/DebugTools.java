package com.bridelor.core.debug;

import com.bridelor.locmgr.BuildConfig;

public class DebugTools {

  /**
   * Debug mode can be switched on only in a debug build.
   */
  public static boolean isDebugModeAvailable() {
    return BuildConfig.DEBUG;
  }

}
