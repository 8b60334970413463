package com.talrator.mysdk.core.settings;

import android.content.SharedPreferences;

/**
 * The settings kept in {@link Settings}: each entry's key and default, whose type is the type the
 * value is stored with.
 */
public enum Config {
    MAIN_ACTIVITY("main_activity", null),
    SERVER_URL("server_url", null),
    TARGET_LOCATION("target_location", "live"),
    SPLASH_DISPLAY_TIME_MS("splash_display_time_ms", 3000L),
    GAME_VERSION_CODE("game_version_code", 0),
    NEW_VERSION_AVAILABLE("new_version_available", false),
    NEW_VERSION_NUMBER("new_version_number", 0),
    NEW_VERSION_IMAGE("new_version_image", null),
    NEW_VERSION_URL("new_version_url", null),
    ADS_SPLASH_ALLOWED("ads_splash_allowed", true),
    ADS_INTERSTITIALS_ALLOWED("ads_interstitials_allowed", true),
    ADS_REWARDED_VIDEOS_ALLOWED("ads_rewarded_videos_allowed", true);

    private final String key;
    private final Object defValue;

    Config(String key, Object defValue) {
        this.key = key;
        this.defValue = defValue;
    }

    public String key() {
        return key;
    }

    public Object defValue() {
        return defValue;
    }

    /**
     * Stores value under this entry's key, with the type of its default; text for a null default.
     */
    void put(SharedPreferences.Editor editor, Object value) {
        if (defValue instanceof Long) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (defValue instanceof Integer) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
    }
}
