/*
 * Holds app-wide string constants: a log tag, the package name, the preferences name, web page
 * addresses and app store links. The store links are built by concatenation from COMPANY_NAME and
 * APP_PACKAGE when the class initialises, so changing either constant changes its matching pair of
 * links.
 */
package com.bridelor.locmgr;

public class Constants {
	
	public static final String	LOG_TAG_APP					= "com.bridelor.locmgr";
	public static final String	APP_PACKAGE					= "com.bridelor.locmgr";
	public static final String	COMPANY_NAME				= "SampleDev";
	public static final String  PREFERENCES_NAME			= "com.bridelor.locmgr";
       
    public static final String	APP_SITE_URL				= "http://www.sampledev.example";
    public static final String	APP_PAGE_URL				= "http://www.sampledev.example/apps/locmgr"; 

    /**
     * Each store link comes in a market: form and an https form built from the same id.
     */
    public static final String	GOOGLEPLAY_DEV_LINK_MARKET	= "market://developer?id=" + Constants.COMPANY_NAME;
    public static final String	GOOGLEPLAY_DEV_LINK_HTTPS	= "https://play.google.com/store/apps/developer?id=" + Constants.COMPANY_NAME;
    
    public static final String	GOOGLEPLAY_APP_LINK_MARKET	= "market://details?id=" + Constants.APP_PACKAGE;
    public static final String	GOOGLEPLAY_APP_LINK_HTTPS	= "https://play.google.com/store/apps/details?id=" + Constants.APP_PACKAGE;
    
    public static final String 	PULLUP_TEST_URL				= "http://www.sampledev.example/apps/locmgr/pullup_test.xml";
    public static final String 	PULLUP_URL					= "http://www.sampledev.example/apps/locmgr/pullup.xml";
}
