/*
 * Settings screen built from headers, with every lifecycle callback forwarded to the shared
 * Application object after the platform call. The header list is loaded from XML and may lose its
 * debug entry, and two nested fragments fill the detail panes. The application fragment ties one
 * switch to a restart prompt through the static helpers. The debug fragment offers a button that
 * resets both settings groups to their defaults.
 */
package com.bridelor.locmgr;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bridelor.core.app.Application;
import com.bridelor.core.debug.DebugTools;
import com.bridelor.core.ui.Dialogs;

import java.util.Iterator;
import java.util.List;

public class PreferenceActivityMain extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Application.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Application.getInstance().onActivityStop(this);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // The debug header is dropped when debug mode can't be offered at all, or when the debug
        // settings ask to hide it; otherwise every header from the XML stays.
        loadHeadersFromResource(R.xml.preferences_headers, target);

        if (!DebugTools.isDebugModeAvailable() || Application.getInstance().getDebugSettings().isHideDebugButtonOnce()) {
            removeDebugHeader(target);
        }
    }

    /**
     * Matches by title string resource and removes only the first match, using the iterator so the
     * loop doesn't fail with a concurrent-modification error; a list without that header is left
     * unchanged.
     */
    public void removeDebugHeader(List<Header> target) {
        for (Iterator<Header> i = target.iterator(); i.hasNext(); ) {
            Header h = i.next();
            if (h.titleRes == R.string.settings_header_title_debug) {
                i.remove();
                return;
            }
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return true;
    }

    /**
     * The restart itself runs only from the Runnable handed to the info dialog.
     */
    private static void applicationRestartAction(final Activity activity) {
        Dialogs.info(activity,
                R.string.dialog_info_title_application_will_be_restarted,
                R.string.dialog_info_message_application_will_be_restarted,
                new Runnable() {
                    @Override
                    public void run() {
                        Application.getInstance().restart();
                    }
                });
    }

    /**
     * Keys with no matching preference are skipped silently. Returning true lets the new value be
     * stored as usual, so the restart prompt comes on top of a normal change rather than replacing
     * it.
     */
    private static void makePreferenceRestartAfterChange(final PreferenceFragment pf, String key) {
        final Preference p = pf.findPreference(key);
        if (p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    applicationRestartAction(pf.getActivity());
                    return true;
                }
            });
        }
    }

    public static class PreferenceFragmentApplication extends PreferenceFragment {

        private static final String SETTINGS_KEY_forceEnglishLanguage = "app_forceEnglishLanguage";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // need to update some settings
            if (!Application.getInstance().isNonEnglishDefaultLocale()) {
                Application.getInstance().getApplicationSettings().setForceEnglishLanguage(false);
            }

            // load preferences
            PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences_application, false);
            this.addPreferencesFromResource(R.xml.preferences_application);

            // setup
            PreferenceActivityMain.makePreferenceRestartAfterChange(this, SETTINGS_KEY_forceEnglishLanguage);

            // disable preferences that are not relevant
            if (!Application.getInstance().isNonEnglishDefaultLocale()) {
                Preference p = findPreference(SETTINGS_KEY_forceEnglishLanguage);
                p.setEnabled(false);
            }
        }
    }

    public static class PreferenceFragmentDebug extends PreferenceFragment {

        private static final String SETTINGS_KEY_loadDefaultPreferences = "debug_loadDefaultPreferences";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // load preferences
            PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences_debug, false);
            this.addPreferencesFromResource(R.xml.preferences_debug);

            // setup button
            Preference p = this.findPreference(SETTINGS_KEY_loadDefaultPreferences);
            p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Application.getInstance().getApplicationSettings().loadDefaults();
                    Application.getInstance().getDebugSettings().loadDefaults();
                    Toast.makeText(getActivity(), R.string.message_ok, Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }
}
