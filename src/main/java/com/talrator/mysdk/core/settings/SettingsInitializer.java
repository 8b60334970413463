/*
 * Start-up step with no dependencies; it must run before any Settings getPrefs or getServerUrl
 * call, as both read the prefs it opens here.
 */
package com.talrator.mysdk.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.mysdk.core.util.MetaDataReader;

import java.util.Collections;
import java.util.List;

/**
 * Opens {@link Settings} and puts in what the app knows at start: the game activity and the SDK
 * server's URL from meta-data, and the app's version code.
 */
public class SettingsInitializer implements Initializer<SettingsInitializer> {
    @NonNull
    @Override
    public SettingsInitializer create(@NonNull Context context) {
        Settings.INSTANCE.init(context);
        // All three values go into one editor and are saved together by apply; a missing meta-data
        // key gives null, which is passed to putString.
        SharedPreferences.Editor editor = Settings.INSTANCE.getPrefs().edit();
        Config.MAIN_ACTIVITY.put(editor, MetaDataReader.getString(context, "com_talrator_game_activity"));
        Config.SERVER_URL.put(editor, MetaDataReader.getString(context, "mysdk_server_url"));
        try {
            long versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            // Stored as int because the entry's default is an Integer, so Config.put narrows the
            // long version code.
            Config.GAME_VERSION_CODE.put(editor, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        editor.apply();
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
