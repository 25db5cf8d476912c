/*
 * A snapshot of the SIM's operator data, built by SIMManager in this package and shown through
 * toString.
 */
package com.bridelor.core.phone.sim;

/**
 * SIM operator code (MCC+MNC), operator name and country ISO code.
 */
public class SIMInfo {

  /**
   * Package-private, so only code in this package, such as SIMManager, can create one.
   */
  SIMInfo(String operatorCode, String operatorName, String countryIso) {
    mOperatorCode = operatorCode;
    mOperatorName = operatorName;
    mCountryIso = countryIso;
  }

  @Override
  public String toString() {
    // Null fields print as the text null.
    return "operator=" + mOperatorCode + ", name=" + mOperatorName + ", country=" + mCountryIso;
  }


  private final String mOperatorCode;
  private final String mOperatorName;
  private final String mCountryIso;

}
