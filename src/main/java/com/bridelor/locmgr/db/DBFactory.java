package com.bridelor.locmgr.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Class which holds the database helper and allows to get it
 * on demand
 */
public class DBFactory {

    // Only one
    private static DBHelper sDatabase;

    /**
     * Get the database
     * @return DBHelper database
     */
    public static DBHelper get() {
        // Null before init and again after release, so callers must not use it outside that span.
        return sDatabase;
    }

    /**
     * Initialize
     */
    public static void init(Context context) {
        // OpenHelperManager counts getHelper calls, so each init needs one matching release.
        sDatabase = OpenHelperManager.getHelper(context, DBHelper.class);
    }

    /**
     * Release database connection
     */
    public static void release() {
        OpenHelperManager.releaseHelper();
        sDatabase = null;
    }
}
