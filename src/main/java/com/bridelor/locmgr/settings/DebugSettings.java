/*
 * Hands out one DebugSettings, built from the first Context given; all its behaviour is inherited
 * from DebugSettingsBase.
 */
package com.bridelor.locmgr.settings;

import android.content.Context;

import com.bridelor.core.settings.DebugSettingsBase;

public class DebugSettings extends DebugSettingsBase {

    // <editor-fold desc="Singleton Interface">
    private static DebugSettings gInstance = null;

    /**
     * Private, so the only way to get an instance is through get.
     */
    private DebugSettings (Context ctx)
    {
        super (ctx);
    }

    /**
     * Only the first call constructs; every later call returns that same instance.
     */
    public static DebugSettings get (Context ctx)
    {
        if (gInstance == null) {
            gInstance = new DebugSettings(ctx);
        }
        return gInstance;
    }
    // </editor-fold>
}
