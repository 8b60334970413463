/*
 * Start-up step that calls ForegroundActivityExecutor.init with the context cast to Application,
 * so activity tracking begins at start. It needs the Application context, because any other
 * Context fails the cast.
 */
package com.talrator.mysdk.core.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.plugin.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * Lets {@link ForegroundActivityExecutor} follow the app's activities.
 */
public class ForegroundActivityExecutorInitializer implements Initializer<ForegroundActivityExecutorInitializer> {
    @NonNull
    @Override
    public ForegroundActivityExecutorInitializer create(@NonNull Context context) {
        ForegroundActivityExecutor.INSTANCE.init((Application) context);
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
