/*
 * onCreate reads this provider's own manifest meta-data and, for each entry whose value is the
 * marker, loads the class named by the key and passes it to create. create walks depth-first: it
 * marks the class in the shared done set, builds it through its no-argument constructor, creates
 * its dependencies, then calls its create. The query and update methods serve no data.
 */
package com.talrator.mysdk.core.plugin;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs at app start, before the first activity: creates each initializer named in this provider's
 * meta-data (value "mysdk.initializer"), its dependencies first, each once.
 */
public class InitializationProvider extends ContentProvider {
    private static final String INITIALIZER = "mysdk.initializer";

    @Override
    public boolean onCreate() {
        Context context = getContext().getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, getClass()), PackageManager.GET_META_DATA).metaData;
            // One set for the whole start-up, so an initializer listed in meta-data and also named
            // as a dependency runs once.
            Set<Class<?>> done = new HashSet<>();
            for (String name : metaData.keySet()) {
                if (INITIALIZER.equals(metaData.getString(name))) {
                    create(context, Class.forName(name), done);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unknown class or absent meta-data, stops app start with this
            // exception.
            throw new IllegalStateException("MySDK start failed", e);
        }
        return true;
    }

    private static void create(Context context, Class<?> type, Set<Class<?>> done) throws Exception {
        // Marking before the dependencies means a cycle ends instead of recursing forever, though
        // one class of the cycle then runs before its dependency.
        if (done.add(type)) {
            Initializer<?> initializer = (Initializer<?>) type.getDeclaredConstructor().newInstance();
            for (Class<? extends Initializer<?>> dependency : initializer.dependencies()) {
                create(context, dependency, done);
            }
            initializer.create(context);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
