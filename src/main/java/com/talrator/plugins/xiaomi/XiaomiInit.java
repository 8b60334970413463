package com.talrator.plugins.xiaomi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.app.ExitManager;
import com.talrator.mysdk.core.app.ForegroundActivityExecutorInitializer;
import com.talrator.mysdk.core.plugin.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers XiaomiExit with ExitManager when the initializer is created.
 */
public class XiaomiInit implements Initializer<XiaomiInit> {

    @NonNull
    @Override
    public XiaomiInit create(@NonNull Context context) {
        ExitManager.INSTANCE.registerExitMethod(new XiaomiExit());
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>>
    dependencies() {
        // ForegroundActivityExecutorInitializer is the only initializer this one declares as a
        // dependency.
        List<Class<? extends Initializer<?>>> dependency = new ArrayList<Class<? extends Initializer<?>>>();
        dependency.add(ForegroundActivityExecutorInitializer.class);
        return dependency;
    }
}
