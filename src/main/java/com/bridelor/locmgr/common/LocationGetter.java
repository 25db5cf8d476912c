/*
 * Supplies a location and a place to views such as ViewLocationWarning, which reads getLocation.
 */
package com.bridelor.locmgr.common;

import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.locmgr.db.Place;

public interface LocationGetter {

	LocTrkLocation getLocation();

	Place getPlace();

}
