package com.talrator.mysdk.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The SDK's settings: the "mysdk_prefs" SharedPreferences, keyed by {@link Config}.
 */
public enum Settings {
    INSTANCE;

    public static final String PREFS_NAME = "mysdk_prefs";

    private SharedPreferences prefs;

    void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * The address of path on the SDK server ({@link Config#SERVER_URL}).
     */
    public URL getServerUrl(String path) throws MalformedURLException {
        return new URL(new URL(prefs.getString(Config.SERVER_URL.key(), null)), path);
    }
}
