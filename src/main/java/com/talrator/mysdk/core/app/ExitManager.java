package com.talrator.mysdk.core.app;

import android.app.Activity;

/**
 * The game's exit: runs the registered exit method with the activity in the foreground.
 */
public enum ExitManager {
    INSTANCE;

    /**
     * A vendor's way to close the app from the given activity.
     */
    public interface ExitMethod {
        void exit(Activity activity);
    }

    private ExitMethod exitMethod;

    public void registerExitMethod(ExitMethod exitMethod) {
        this.exitMethod = exitMethod;
    }

    public void exit() {
        final ExitMethod method = exitMethod;
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                method.exit(activity);
            }
        });
    }
}
