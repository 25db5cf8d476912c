/*
 * Turns places into locations, formats coordinates, cleans phone numbers and generates random
 * numeric identifiers. preparePhoneNumber keeps only ASCII digits, walking the string with
 * stringIterator and testing each character with isNumber. generatePhoneNumberUUID keeps the last
 * seven of those digits and puts random digits in front of them up to a fixed length.
 */
package com.bridelor.locmgr.common;

import android.annotation.SuppressLint;

import com.bridelor.core.loctrk.LocTrkCoord;
import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.core.loctrk.LocTrkLocationRepresent;
import com.bridelor.locmgr.db.Place;

import org.apache.commons.lang3.RandomStringUtils;

import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

public class LocMgrTools {

	/**
	 * Copies source, time and coordinates into a new location, and copies accuracy only when the
	 * place reports one.
	 */
	public static LocTrkLocation placeToLocation(Place place) {
		LocTrkLocation l = new LocTrkLocation(place.getSource(), place.getTime(),
				new LocTrkCoord(place.getLatitude(),place.getLongitude(),place.hasAltitude(),place.getAltitude()));
		if (place.hasAccuracy()) {
			l.setAccuracy(place.getAccuracy());
		}
		return l;
	}

	/**
	 * Locale.ENGLISH keeps the decimal separator a dot, and "%f" gives six decimals, so 1.5
	 * becomes "1.500000".
	 */
	public static String doubleToString(double value) {
		return String.format(Locale.ENGLISH, "%f", value);
	}

	public static String coordToLatLngString(LocTrkCoord coord) {
		return doubleToString(coord.getLatitude()) + "," +
				doubleToString(coord.getLongitude());
	}

	public static String coordToLatLngString(LocTrkCoord coord, LocTrkLocationRepresent represent) {
		return represent.getString(coord);
	}

    /**
     * Read-only iterator over a string's characters: remove throws, and a null string fails at
     * once instead of on first use.
     */
    public static Iterator<Character> stringIterator(final String string) {
        if (string == null) {
            throw new NullPointerException();
        }

        return new Iterator<Character>() {
            private int index = 0;

            public boolean hasNext () {
                return index < string.length();
            }

            public Character next () {
                if (!hasNext())
                    throw new NoSuchElementException();
                return string.charAt(index++);
            }

            public void remove () {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * True only for the ASCII digits 0 to 9; other Unicode digits and null give false, because
     * equals never matches them.
     */
    public static boolean isNumber(Character c) {
        Iterator<Character> i = stringIterator("0123456789");
        while (i.hasNext()) {
            if (i.next().equals(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the digits in their original order, so "+1 (555) 010-2030" becomes "15550102030". The
     * buffer is sized to the input length, the most digits there can be, and a null input throws
     * at length().
     */
    public static String preparePhoneNumber(String phoneNumber) {
        CharBuffer buf = CharBuffer.allocate(phoneNumber.length());
        Iterator<Character> i = stringIterator(phoneNumber);
        while (i.hasNext()) {
            final char ch = i.next();
            if (isNumber(ch)) {
                buf.append(ch);
            }
        }
        // switch the buffer to reading so toString returns the appended digits
        buf.flip();
        return buf.toString();
    }

    /**
     * Keeps the last maxLength digits, so "15550102030" with 7 gives "0102030"; shorter results
     * are returned whole.
     */
    public static String preparePhoneNumber(String phoneNumber, int maxLength) {
        String s = preparePhoneNumber(phoneNumber);
        final int l = s.length();
        if (l > maxLength) {
            s = s.substring(l-maxLength);
        }

        return s;
    }

    public static String generateNumericUUID(final int length) {
        return RandomStringUtils.randomNumeric(length);
    }

    public static String generateNumericUUID() {
        return generateNumericUUID(32);
    }

    public static String generatePhoneNumberUUID(String phoneNumber) {
        return generatePhoneNumberUUID(phoneNumber, 32);
    }

    @SuppressLint("Assert")
    public static String generatePhoneNumberUUID(String phoneNumber, int length) {
        assert length > 7;

        String s = preparePhoneNumber(phoneNumber, 7);
        final int n = length - s.length();

        return RandomStringUtils.randomNumeric(n) + s;
    }

}
