/*
 * Defines five element kinds, each with an int and a string form, and resolves either form back to
 * a constant, returning the caller's default when neither matches.
 */
package com.bridelor.core.pullup;

import android.text.TextUtils;

import com.bridelor.core.common.PersistentEnum;
import com.bridelor.core.common.StringValueEnum;

public enum PullUpElementType implements PersistentEnum, StringValueEnum {
	ACTION(1, "ACTION"),
	NOTIFICATION(2, "NOTIFICATION"),
	TOAST(3, "TOAST"),
	INFO(4, "INFO"),
	QUESTION(5, "QUESTION");

	private final int mPersistentValue;
	private final String mStringValue;

	private PullUpElementType(int persistentValue, String stringValue) {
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

	public static PullUpElementType getByPersistentValue(int persistentValue, PullUpElementType def) {
		for (PullUpElementType t : values()) {
			if (t.getPersistentValue() == persistentValue) {
				return t;
			}
		}
		return def;
	}

	/**
	 * Matching ignores case, so "toast" gives TOAST; a null name matches no constant, since
	 * equalsIgnoreCase(null) is false, and yields def.
	 */
	public static PullUpElementType getByStringValue(String stringValue, PullUpElementType def) {
		for (PullUpElementType t : values()) {
			if (t.getStringValue().equalsIgnoreCase(stringValue)) {
				return t;
			}
		}
		return def;
	}

	/**
	 * Only text made of digits alone is parsed as an int; "03" parses to 3 and gives TOAST, and a
	 * number with no constant gives def.
	 */
	public static PullUpElementType getByValue(String persistentOrStringValue, PullUpElementType def) {
		if(TextUtils.isDigitsOnly(persistentOrStringValue)) {
			try{
				int v = Integer.valueOf(persistentOrStringValue);
				return getByPersistentValue(v, def);
			} catch (NumberFormatException e) {}
		}
		return getByStringValue(persistentOrStringValue, def);
	}
}
