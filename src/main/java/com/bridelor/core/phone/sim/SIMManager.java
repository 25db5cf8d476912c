/*
 * Reads the current SIM's operator code, name and country ISO from TelephonyManager into a new
 * SIMInfo at each call.
 */
package com.bridelor.core.phone.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMManager {

  public static SIMInfo getCurrentSIMInfo(Context context) {
    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    return new SIMInfo(tm.getSimOperator(), tm.getSimOperatorName(), tm.getSimCountryIso());
  }

}
