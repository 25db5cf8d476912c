/*
 * Keeps one lazily created settings object that stores how a shared location is represented. The
 * setting lives under a single key as the decimal string of an enum's persistent integer.
 * getShareLocationRepresent parses that text and maps the number back through
 * LocTrkLocationRepresent.valueOf.
 */
package com.bridelor.locmgr.settings;

import android.content.Context;

import com.bridelor.core.loctrk.LocTrkLocationRepresent;
import com.bridelor.core.settings.ApplicationSettingsBase;
import com.bridelor.core.settings.Settings;

public class ApplicationSettings extends ApplicationSettingsBase {

    /**
     * Set on the first call to get; later calls reuse it and ignore the Context they pass.
     */
    private static ApplicationSettings gInstance = null;

    private static final String SETTINGS_KEY_shareLocationRepresent = "shareLocationRepresent";
    public static final LocTrkLocationRepresent SHARE_LOCATION_REPRESENT_DEFAULT = LocTrkLocationRepresent.GOOGLE_MAPS_LINK;

    /**
     * The default is stored as text, e.g. a persistent value of 2 becomes "2".
     */
    private final Settings.SettingsItem<String> mItemShareLocationRepresent =
            new Settings.SettingsItem<>(SETTINGS_KEY_shareLocationRepresent, String.valueOf(SHARE_LOCATION_REPRESENT_DEFAULT.getPersistentValue()));

    private ApplicationSettings (Context ctx)
    {
        super (ctx);
    }

    public static ApplicationSettings get (Context ctx)
    {
        if (gInstance == null) {
            gInstance = new ApplicationSettings(ctx);
        }
        return gInstance;
    }

    @Override
    public void loadDefaults() {
        //  Stub- no other known defaults
        //      Use method from parent if ever necessary
    }

    public LocTrkLocationRepresent getShareLocationRepresent()
    {
        // Integer.parseInt throws NumberFormatException if the stored text is empty or not an
        // integer.
        final int locationRepInt = Integer.parseInt(getString(mItemShareLocationRepresent));
        return LocTrkLocationRepresent.valueOf(locationRepInt);
    }
}
