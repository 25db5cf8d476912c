/*
 * Converts the three priority levels to and from a stored int or a name; every lookup scans
 * values() in order and returns the caller's default when nothing matches.
 */
package com.bridelor.core.pullup;

import android.text.TextUtils;

import com.bridelor.core.common.PersistentEnum;
import com.bridelor.core.common.StringValueEnum;

public enum PullUpElementPriority implements PersistentEnum, StringValueEnum {
	LOW(1, "LOW"),
	NORMAL(10, "NORMAL"),
	HIGH(100, "HIGH");

	private final int mPersistentValue;
	private final String mStringValue;

	private PullUpElementPriority(int persistentValue, String stringValue) {
		this.mPersistentValue = persistentValue;
		this.mStringValue = stringValue;
	}
	
	@Override
	public int getPersistentValue() {
		return mPersistentValue;
	}
	
	@Override
	public String getStringValue() {
		return mStringValue;
	}

	public static PullUpElementPriority getByPersistentValue(int persistentValue, PullUpElementPriority def) {
		for (PullUpElementPriority t : values()) {
			if (t.getPersistentValue() == persistentValue) {
				return t;
			}
		}
		return def;
	}

	public static PullUpElementPriority getByStringValue(String stringValue, PullUpElementPriority def) {
		for (PullUpElementPriority t : values()) {
			if (t.getStringValue().equalsIgnoreCase(stringValue)) {
				return t;
			}
		}
		return def;
	}

	/**
	 * Digits-only text is looked up only by number, so "10" gives NORMAL but "5" gives def with no
	 * name tried; text like "-1" or "high" goes to the case-insensitive name lookup, and a digit
	 * string too big for an int reaches it through the caught NumberFormatException.
	 */
	public static PullUpElementPriority getByValue(String persistentOrStringValue, PullUpElementPriority def) {
		if(TextUtils.isDigitsOnly(persistentOrStringValue)) {
			try{
				int v = Integer.valueOf(persistentOrStringValue);
				return getByPersistentValue(v, def);
			} catch (NumberFormatException e) {}
		}
		return getByStringValue(persistentOrStringValue, def);
	}
}
