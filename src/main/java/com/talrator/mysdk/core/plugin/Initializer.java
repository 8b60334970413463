package com.talrator.mysdk.core.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * One start-up step of the SDK or a plugin. InitializationProvider creates each initializer named
 * in the manifest once, after the initializers it depends on.
 */
public interface Initializer<T> {
    @NonNull
    T create(@NonNull Context context);

    @NonNull
    List<Class<? extends Initializer<?>>> dependencies();
}
