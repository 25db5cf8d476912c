/*
 * Text formats for a coordinate, either plain number pairs or map and geo links, each with a
 * persistent integer id and a template whose {lat}, {lng} and {label} placeholders getString
 * fills. valueOf(int) maps a stored id back to its constant.
 */
package com.bridelor.core.loctrk;

import com.bridelor.core.common.PersistentEnum;
import com.bridelor.core.common.StringValueEnum;

import java.util.Locale;
import java.util.regex.Matcher;

public enum LocTrkLocationRepresent implements PersistentEnum, StringValueEnum {
	COORDINATES_LATLNG(0, "{lat},{lng}"),
	COORDINATES_LNGLAT(1, "{lng},{lat}"),
	GEO_APPLICATION_LINK(2, "geo:{lat},{lng}?z=15&q={lat},{lng}"),
	GEO_APPLICATION_LINK_WITH_LABEL(3, "geo:{lat},{lng}?z=15&q={lat},{lng}({label})"),
	GOOGLE_MAPS_LINK(4, "http://maps.google.com/?q={lat},{lng}"),
	GOOGLE_MAPS_LINK_WITH_LABEL(5, "http://maps.google.com/?q={lat},{lng}({label})"),
	YANDEX_MAPS_LINK(6, "http://maps.yandex.ru/?ll={lng},{lat}&pt={lng},{lat}&z=15&l=map"),
	YANDEX_MAPS_LINK_WITH_LABEL(7, "http://maps.yandex.ru/?ll={lng},{lat}({label})&pt={lng},{lat}&z=15&l=map");

	private final int mPersistentValue;
	@Override
	public int getPersistentValue() { return mPersistentValue; };
	@Override
	public String getStringValue() { return this.name().toLowerCase(Locale.getDefault()); };
	
	private final String mFormat; 
	
	public String getFormat() { return mFormat; };
	
	LocTrkLocationRepresent(final int persistentValue, final String format) {
		mPersistentValue = persistentValue;
		mFormat = format;
	}
	
	private String coordToString(final double coord) {
		// Locale.US keeps '.' as the decimal separator, so the commas in templates stay
		// unambiguous; "%f" gives six decimals, e.g. 55.75 becomes "55.750000".
		return String.format(Locale.US, "%f", coord);
	}
	
	/**
	 * Example: COORDINATES_LATLNG with 55.75 and 37.62 gives "55.750000,37.620000". Coordinate
	 * strings hold only digits, '-' and '.', so they need no quoting, while a null label becomes
	 * empty, leaving "()" in the labelled formats.
	 */
	public String getString(final double latitude, final double longitude, final String label) {
		final String lat = coordToString(latitude);
		final String lng = coordToString(longitude);
		// the label is inserted literally, so '$' and '\' in it are not treated as group references
		final String labelReplacement = label != null ? Matcher.quoteReplacement(label) : "";
		return getFormat()
				.replaceAll("\\{lat\\}", lat)
				.replaceAll("\\{lng\\}", lng)
				.replaceAll("\\{label\\}", labelReplacement);
	}

	public String getString(final LocTrkCoord coord) {
		return getString(coord, null);
	}
	
	public String getString(final LocTrkCoord coord, final String label) {
		return getString(coord.getLatitude(), coord.getLongitude(), label);
	}

	public String getString(final LocTrkLocation location) {
		return getString(location.getCoord(), null);
	}
	
	public String getString(final LocTrkLocation location, final String label) {
		return getString(location.getCoord(), label);
	}

	/**
	 * Linear scan over the constants; returns null when no constant has the value.
	 */
	public static LocTrkLocationRepresent valueOf(int persistentValue) {
		LocTrkLocationRepresent result = null;
		for (final LocTrkLocationRepresent l: LocTrkLocationRepresent.values()) {
			if (l.getPersistentValue() == persistentValue) {
				result = l;
				break;
			}
		};
		return result;
	}
}
