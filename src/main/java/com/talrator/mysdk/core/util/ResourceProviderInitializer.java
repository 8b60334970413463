/*
 * Start-up step with no dependencies; InitializationProvider calls create, which initializes the
 * ResourceProvider singleton with the application context it passes, then returns this initializer
 * as the token.
 */
package com.talrator.mysdk.core.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.plugin.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * Gives {@link ResourceProvider} the app's resources.
 */
public class ResourceProviderInitializer implements Initializer<ResourceProviderInitializer> {
    @NonNull
    @Override
    public ResourceProviderInitializer create(@NonNull Context context) {
        ResourceProvider.INSTANCE.initialize(context);
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
