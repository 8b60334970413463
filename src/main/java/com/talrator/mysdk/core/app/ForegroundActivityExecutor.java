/*
 * Records the most recently resumed activity through lifecycle callbacks that init registers, and
 * runs tasks with that activity. executeInActivity runs a task at once on the caller's thread when
 * an activity is resumed, and otherwise queues it. The next onActivityResumed drains the queue and
 * runs every queued task with that activity. Both fields are guarded by the enum instance's lock,
 * and tasks run outside it.
 */
package com.talrator.mysdk.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks with the activity in the foreground: at once when one is resumed, else as soon as one
 * resumes.
 */
public enum ForegroundActivityExecutor {
    INSTANCE;

    public interface Task {
        void execute(Activity activity);
    }

    /**
     * Null while no activity is resumed, and before init.
     */
    private Activity resumed;
    private final List<Task> pending = new ArrayList<>();

    void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                List<Task> tasks;
                synchronized (INSTANCE) {
                    resumed = activity;
                    // Copies and clears the queue under the lock and runs the tasks after
                    // releasing it, so a task that calls executeInActivity runs at once with this
                    // activity and is not queued again.
                    tasks = new ArrayList<>(pending);
                    pending.clear();
                }
                for (Task task : tasks) {
                    task.execute(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                synchronized (INSTANCE) {
                    // Clears only when the paused activity is the one recorded, so a different
                    // activity that has already resumed stays recorded.
                    if (resumed == activity) {
                        resumed = null;
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void executeInActivity(Task task) {
        Activity activity;
        synchronized (this) {
            activity = resumed;
            if (activity == null) {
                pending.add(task);
            }
        }
        if (activity != null) {
            task.execute(activity);
        }
    }
}
