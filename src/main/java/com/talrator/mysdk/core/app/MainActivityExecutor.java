/*
 * Builds a Handler on the application's main looper when init runs.
 */
package com.talrator.mysdk.core.app;

import android.app.Application;
import android.os.Handler;

/**
 * The main-thread executor of the SDK.
 */
public enum MainActivityExecutor {
    INSTANCE;

    private Handler handler;

    public void init(Application application) {
        handler = new Handler(application.getMainLooper());
    }
}
