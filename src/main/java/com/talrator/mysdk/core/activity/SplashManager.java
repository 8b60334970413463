/*
 * Keeps the order of screens after a splash: queued splash activities first, in the order they
 * were added, then the final game activity. getNextIntent removes the head of the queue as it
 * hands it out, so each queued splash is started once. When the queue is empty, it returns the
 * final activity each time. The final activity is never removed.
 */
package com.talrator.mysdk.core.activity;

import android.app.Activity;
import android.content.Intent;

import com.talrator.mysdk.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public enum SplashManager {
    INSTANCE;

    public static final Logger logger = Logger.getLogger(SplashManager.class);

    private final List<Class<? extends Activity>> splashActivities = new ArrayList<>();
    private Class<? extends Activity> finalActivity = null;

    public void setFinalActivity(Class<? extends Activity> activity) {
        finalActivity = activity;
    }

    public void addSplashActivity(Class<? extends SplashActivity> splashActivity) {
        splashActivities.add(splashActivity);
    }

    public Intent getNextIntent(Activity activity) {
        Intent intent;

        if (splashActivities.isEmpty()) {
            logger.i("MySDK_Common", "Splash Ad is empty, return final game activity");
            intent = new Intent(activity.getApplicationContext(), finalActivity);
        } else {
            logger.i("MySDK_Common", "Splash Ad NOT empty, return first one");
            // remove(0) takes the oldest entry, so splashes run first-in, first-out.
            intent = new Intent(activity.getApplicationContext(), splashActivities.remove(0));
        }

        // Every hop in the chain is started without a transition animation.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    public boolean hasNext() {
        // True while any queued splash or a final activity remains.
        return !splashActivities.isEmpty() || finalActivity != null;
    }
}
