package com.bridelor.core.pullup;

import java.util.HashMap;
import java.util.Locale;

/**
 * A text with translations keyed by country code. Codes are trimmed and compared ignoring case,
 * and a null or blank code stands for the text with no locale.
 */
public class PullUpLocalizedString {
	
	private final HashMap<String, String> mTranslates = new HashMap<String, String>();
	
	private static String key(final String locale) {
		return (locale == null) ? "" : locale.trim().toLowerCase(Locale.ENGLISH);
	}
	
	public void setTranslate(final String locale, final String text) {
		mTranslates.put(key(locale), text);
	}
	
	/**
	 * Returns the text for the locale, else the text with no locale, else null.
	 */
	public String getTranslate(final String locale) {
		final String result = mTranslates.get(key(locale));
		return (result != null) ? result : mTranslates.get("");
	}
	
	/**
	 * true when no translation has any text.
	 */
	public boolean isEmpty() {
		for (String s : mTranslates.values()) if ((s != null) && (s.length() != 0)) return false;
		return true;
	}
	
}
