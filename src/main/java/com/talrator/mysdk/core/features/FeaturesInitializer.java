package com.talrator.mysdk.core.features;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.plugin.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * Start-up step for what its name says; that needs no set-up, so its token only marks the step.
 */
public class FeaturesInitializer implements Initializer<FeaturesInitializer> {
    @NonNull
    @Override
    public FeaturesInitializer create(@NonNull Context context) {
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
