/*
 * Start-up step that creates the AntiAddictionManager's instance so its get returns non-null
 * afterwards; it needs no other step to run first and returns itself as its result.
 */
package com.talrator.mysdk.core.antiaddiction;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.common.antiaddiction.AntiAddictionManager;
import com.talrator.mysdk.core.plugin.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * Start-up step that sets up the {@link AntiAddictionManager}.
 */
public class AntiAddictionInitializer implements Initializer<AntiAddictionInitializer> {
    @NonNull
    @Override
    public AntiAddictionInitializer create(@NonNull Context context) {
        AntiAddictionManager.INSTANCE.init();
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
