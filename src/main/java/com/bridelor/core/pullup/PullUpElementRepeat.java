/*
 * Maps six repeat settings (once, every request, day, week, month, year) to a fixed int and a
 * name, and resolves either form back to a constant, falling back to the given default.
 */
package com.bridelor.core.pullup;

import android.text.TextUtils;

import com.bridelor.core.common.PersistentEnum;
import com.bridelor.core.common.StringValueEnum;

public enum PullUpElementRepeat implements PersistentEnum, StringValueEnum {
	ONCE(1, "ONCE"),
	EVERY_REQUEST(2, "EVERY_REQUEST"),
	EVERY_DAY(3, "EVERY_DAY"),
	EVERY_WEEK(4, "EVERY_WEEK"),
	EVERY_MONTH(5, "EVERY_MONTH"),
	EVERY_YEAR(6, "EVERY_YEAR");

	private final int mPersistentValue;
	private final String mStringValue;

	private PullUpElementRepeat(int persistentValue, String stringValue) {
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

	/**
	 * Values 1 to 6 follow declaration order; changing one makes an int saved earlier resolve to
	 * another constant or to def.
	 */
	public static PullUpElementRepeat getByPersistentValue(int persistentValue, PullUpElementRepeat def) {
		for (PullUpElementRepeat t : values()) {
			if (t.getPersistentValue() == persistentValue) {
				return t;
			}
		}
		return def;
	}

	public static PullUpElementRepeat getByStringValue(String stringValue, PullUpElementRepeat def) {
		for (PullUpElementRepeat t : values()) {
			if (t.getStringValue().equalsIgnoreCase(stringValue)) {
				return t;
			}
		}
		return def;
	}

	/**
	 * The numeric branch returns directly, so "7" gives def and is never tried as a name, while
	 * "every_day" matches EVERY_DAY through equalsIgnoreCase and "-3" falls to the name lookup.
	 */
	public static PullUpElementRepeat getByValue(String persistentOrStringValue, PullUpElementRepeat def) {
		if(TextUtils.isDigitsOnly(persistentOrStringValue)) {
			try{
				int v = Integer.valueOf(persistentOrStringValue);
				return getByPersistentValue(v, def);
			} catch (NumberFormatException e) {}
		}
		return getByStringValue(persistentOrStringValue, def);
	}
}
