/*
 * Sets up the SDK core at application start: dependencies() names the initializers this one needs,
 * and create() links the game activity into the splash chain and watches for that activity's first
 * creation. The game activity's class name is read from Settings preferences under
 * Config.MAIN_ACTIVITY. It is given to SplashManager as the final destination and is also used by
 * the lifecycle listener to recognise the activity. When the listener sees it, it unregisters
 * itself and posts a sticky MainActivityEnteredEvent on the default EventBus.
 */
package com.talrator.mysdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrator.mysdk.core.activity.SplashManager;
import com.talrator.mysdk.core.antiaddiction.AntiAddictionInitializer;
import com.talrator.mysdk.core.app.ForegroundActivityExecutorInitializer;
import com.talrator.mysdk.core.app.MainActivityExecutor;
import com.talrator.mysdk.core.events.MainActivityEnteredEvent;
import com.talrator.mysdk.core.features.FeaturesInitializer;
import com.talrator.mysdk.core.log.LoggerInitializer;
import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.settings.SettingsInitializer;
import com.talrator.mysdk.core.util.AppCloseInitializer;
import com.talrator.mysdk.core.util.ResourceProviderInitializer;
import com.talrator.mysdk.core.util.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MySDKInitializer implements Initializer<MySDKInitializer.MySDKInitializedToken> {
    @NonNull
    @Override
    public MySDKInitializedToken create(@NonNull Context context) {
        // The cast requires the context passed in to be the Application itself; any other Context
        // type fails here with ClassCastException.
        Application application = (Application) context;
        // Registered first in create() so the game activity's creation is watched from the start;
        // the listener removes itself once it has matched.
        application.registerActivityLifecycleCallbacks(new MainActivityOnCreateListener());
        MainActivityExecutor.INSTANCE.init(application);
        // The splash screens end in the game activity.
        String mainActivity = Settings.INSTANCE.getPrefs().getString(Config.MAIN_ACTIVITY.key(), null);
        try {
            // Resolves the stored class name and narrows it to Activity; a class that is not an
            // Activity subclass makes asSubclass throw ClassCastException, which this catch does
            // not handle.
            SplashManager.INSTANCE.setFinalActivity(Class.forName(mainActivity).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            // A missing class stops initialisation outright, because the splash chain would
            // otherwise have no final activity to start.
            throw new IllegalStateException("Game activity not found: " + mainActivity, e);
        }

        return new MySDKInitializedToken();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // SettingsInitializer has to be listed because create() reads Settings.INSTANCE
        // preferences.
        List<Class<? extends Initializer<?>>> deps = new ArrayList<>();

        // Dependencies for MySDK Core
        deps.add(LoggerInitializer.class);
        deps.add(SettingsInitializer.class);
        deps.add(AppCloseInitializer.class);
        deps.add(AntiAddictionInitializer.class);
        deps.add(ResourceProviderInitializer.class);

        deps.add(FeaturesInitializer.class);
        deps.add(ForegroundActivityExecutorInitializer.class);

        return deps;
    }

    public static class MySDKInitializedToken {
    }

    /**
     * Watches activity creations until the game activity appears; every other lifecycle callback
     * is left empty.
     */
    private static class MainActivityOnCreateListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // The fallback is the config default concatenated with an empty string, so an unset
            // preference is compared against that default as a String.
            String mainActivityClass = Settings.INSTANCE.getPrefs().getString(Config.MAIN_ACTIVITY.key(), Config.MAIN_ACTIVITY.defValue() + "");

            // Matches the exact fully qualified class name, so a subclass of the game activity
            // does not match.
            if (activity.getClass().getName().equals(mainActivityClass)) {
                // Unregistering before posting means only this first match posts the event; later
                // creations of the activity post nothing.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                EventBus.getDefault().postSticky(new MainActivityEnteredEvent(activity));
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }
}
