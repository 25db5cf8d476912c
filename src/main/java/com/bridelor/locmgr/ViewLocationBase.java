/*
 * Contract for location views: afterCreate hands over the data source, and update redraws from it.
 */
package com.bridelor.locmgr;

import com.bridelor.locmgr.common.LocationGetter;

public interface ViewLocationBase {

    public void afterCreate(LocationGetter locationGetter);

    public void update();
}
