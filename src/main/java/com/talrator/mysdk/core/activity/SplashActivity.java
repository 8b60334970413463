/*
 * Base for the screens in a splash chain. moveToNextActivity starts whatever SplashManager hands
 * out next, then finishes the task affinity, at most once per instance. A request made while
 * paused is remembered and carried out in onResume. nextActivityStarted is kept in the saved-state
 * bundle, so a recreated splash does not jump again. Back presses are ignored, and the current
 * orientation is tracked for subclasses.
 */
package com.talrator.mysdk.core.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.util.CancelableRunnable;

public abstract class SplashActivity extends Activity {
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Starts as true, so a jump requested before the first onResume goes ahead at once.
     */
    private boolean isActivityActive = true;
    private boolean nextActivityRequested = false;
    private boolean nextActivityStarted = false;
    private int screenOrientation;
    public CancelableRunnable activityJumpRunnable = new CancelableRunnable(new Runnable() {
        @Override
        public void run() {
            moveToNextActivity();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenOrientation = getResources().getConfiguration().orientation;

        if (savedInstanceState != null) {
            nextActivityStarted = savedInstanceState.getBoolean("nextActivityStarted");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("nextActivityStarted", nextActivityStarted);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;

        // nextActivityRequested is never cleared, so every resume calls moveToNextActivity again;
        // after the first jump, nextActivityStarted makes those calls log and return.
        if (nextActivityRequested) {
            logger.i("MySDK_Ads", "Moving to next activity requested while activity was paused, moving now");
            moveToNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending jump so a destroyed splash does not move on.
        activityJumpRunnable.cancel();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        screenOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    public void moveToNextActivity() {
        logger.i("MySDK_Common", "moveToNextActivity requested\n\tActivity is active: " + isActivityActive + "\n\tAlready moved: " + nextActivityStarted);

        nextActivityRequested = true;

        if (isActivityActive && !nextActivityStarted) {
            // The flag is set before startActivity so a second request in the meantime is ignored.
            nextActivityStarted = true;

            if (SplashManager.INSTANCE.hasNext()) {
                logger.i("MySDK_Common", "Moving to next activity");
                startActivity(SplashManager.INSTANCE.getNextIntent(this));
            }

            // Runs even when SplashManager has nothing next, so the splash closes either way.
            finishAffinity();
        } else {
            if (!isActivityActive) {
                logger.i("MySDK_Common", "Activity is not active, going to postpone moving until it is active again");
            }

            if (nextActivityStarted) {
                logger.i("MySDK_Common", "Already moved, ignoring this request to move to next activity");
            }
        }
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }
}
