package com.talrator.common;

import android.content.SharedPreferences;

import com.talrator.mysdk.core.settings.Config;

import java.security.SecureRandom;

/**
 * The older SDK's settings, read from the same prefs as the SDK's
 * {@link com.talrator.mysdk.core.settings.Settings}, so both agree.
 */
public class Settings {
    public static final Settings Instance = new Settings();

    private static final String INSTALLATION_ID = "installation_id";

    private SharedPreferences prefs() {
        return com.talrator.mysdk.core.settings.Settings.INSTANCE.getPrefs();
    }

    public String getGameActivityName() {
        return prefs().getString(Config.MAIN_ACTIVITY.key(), null);
    }

    public boolean isSplashAdAllowed() {
        return prefs().getBoolean(Config.ADS_SPLASH_ALLOWED.key(), (Boolean) Config.ADS_SPLASH_ALLOWED.defValue());
    }

    /**
     * A number drawn once for this installation and kept in the prefs.
     */
    public synchronized long getInstallationID() {
        if (!prefs().contains(INSTALLATION_ID)) {
            prefs().edit().putLong(INSTALLATION_ID, new SecureRandom().nextLong() & Long.MAX_VALUE).apply();
        }
        return prefs().getLong(INSTALLATION_ID, 0);
    }
}
