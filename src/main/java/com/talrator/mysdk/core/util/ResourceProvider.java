/*
 * Keeps the app's Resources after initialize runs and serves strings by resource id, letting an
 * override map replace single strings. getString returns the override for an id when one was
 * loaded, else the resource's own text, and returns null before initialize. loadStringsOverrideMap
 * looks its keys up through the same Resources, so it must also run after initialize. changeLocale
 * sets a new locale on the configuration of whatever context it is given.
 */
package com.talrator.mysdk.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.StringRes;

import com.talrator.mysdk.core.log.Logger;

import java.util.Locale;
import java.util.Map;

public enum ResourceProvider {
    INSTANCE;

    private static final Logger logger = Logger.getLogger(ResourceProvider.class);

    private Resources resources;

    private final SparseArray<String> strings = new SparseArray<>();

    void initialize(Context context) {
        resources = context.getResources();
    }

    public String getString(@StringRes int res) {
        if(resources != null) {
            // The fallback resources.getString(res) is evaluated before the lookup on every call,
            // so the id must exist in the resources even when an override is stored for it.
            return strings.get(res, resources.getString(res));
        } else {
            logger.e("MySDK_Common", "ResourceProvider not initialized! Returning null string...");
            return null;
        }
    }

    public void loadStringsOverrideMap(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // With null type and package, getIdentifier needs the full "package:type/entry" name
            // as the key; it returns 0 when no such resource exists, and that entry is then only
            // logged.
            int id = resources.getIdentifier(entry.getKey(), null, null);
            if (id == 0) {
                Log.e("asd", String.format("Tried to load overriding string (%s = %s) but it didn't exist!", entry.getKey(), entry.getValue()));
            } else {
                strings.put(id, entry.getValue());
            }
        }
    }

    public void changeLocale(Context context, String localeCode) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(localeCode);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

    }
}
