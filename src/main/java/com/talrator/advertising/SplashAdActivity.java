/*
 * Shows a splash ad in its own layout and then hands off to the next activity. The next activity
 * is the channel login activity if that class can be loaded, and otherwise the game activity named
 * in Settings. onCreate calls next() directly when splash ads are disallowed, the splash ID is
 * missing or empty, the SDK flag is unset, or worker setup throws. Otherwise the ad listener calls
 * next() once the ad is dismissed or fails. next() resolves the target intent, and
 * launchNextIntent starts it and finishes this activity without a transition animation.
 */
package com.talrator.advertising;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Shows a Xiaomi splash ad and then continues to the next activity.
 */
public class SplashAdActivity extends Activity {
    private IAdWorker mWorker;
    /**
     * Gate read by launchNextIntent; every caller in this class sets it to true right before
     * calling next(), so the launch branch is the one taken.
     */
    private boolean mCanJump;

    /**
     * Set to true when getNextActivityIntent falls back to the game activity because no channel
     * login class can be loaded.
     */
    private boolean actAsIdVerifyActivity = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Settings.Instance.isSplashAdAllowed()) {
            Log.e("MySDK_Ads", "Splash ads not allowed, skipping.");
            mCanJump = true;
            next();
            return;
        }

        if (!XiaomiAdInit.isInitialized()) {
            Log.i("MySDK_Ads", "Splash Ad: Xiaomi Mimo SDK is not initialized. Going to initialize it.");
            // getApplicationContext() is cast because initializeSDK takes the Application object.
            XiaomiAdInit.initializeSDK((Application)getApplicationContext());
        }

        // Null when the 'ads_splash_id' meta-data key is absent, which the check below treats the
        // same as an empty ID.
        final String splashId = XiaomiAdInit.getValueFromManifest(this.getApplication(),"ads_splash_id");
        if (splashId == null || splashId.isEmpty()) {
            Log.e("MySDK_Ads","Splash ad ID empty. Skipping splash ad.");
            mCanJump = true;
            next();
        } else {
            // The layout must contain splash_ad_container, which the worker uses as the view the
            // ad is drawn into.
            setContentView(R.layout.xiaomi_splash_container);

            // 1. find the container the splash ad is shown in
            ViewGroup container = findViewById(R.id.splash_ad_container);

            // 2. create a worker
            try {

                // Only onAdDismissed and onAdFailed move on to the next activity; the other
                // callbacks just log.
                MimoAdListener adListener = new MimoAdListener() {

                    @Override
                    public void onAdPresent() {
                        // When the ad is presented
                        Log.i("MySDK_Ads", "Xiaomi Splash: onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        // When the ad is clicked by user
                        Log.i("MySDK_Ads", "Xiaomi Splash: onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i("MySDK_Ads", "Xiaomi Splash: onAdDismissed");
                        // When the presentation of the ad is closed
                        mCanJump = true;
                        next();
                    }

                    @Override
                    public void onAdFailed(String message) {
                        // When failed to load ad
                        Log.e("MySDK_Ads", "Xiaomi Splash: ad fail message : " +message);
                        mCanJump = true;
                        next();
                    }

                    @Override
                    public void onAdLoaded(int count) {
                        // When ad is loaded
                        Log.i("MySDK_Ads", "Xiaomi Splash: onAdLoaded");
                    }

                    @Override
                    public void onStimulateSuccess() {
                        Log.i("MySDK_Ads", "Xiaomi Splash: onStimulateSuccess");
                    }
                };

                // The worker binds the splash ad to the container and reports its events to
                // adListener.
                mWorker = AdWorkerFactory.getAdWorker(this, container, adListener, AdType.AD_SPLASH);

                // 3. loadAndShow ad
                if (XiaomiAdInit.isInitialized()) {
                    Log.i("MySDK_Ads", "Xiaomi Mimo SDK is initialized. Going to loadAndShow Splash ad.");
                    // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable
                    // at once; an exception from loadAndShow is handled here like a load failure
                    // and moves on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mWorker.loadAndShow(splashId);
                            } catch (Exception e1) {
                                // Here this refers to the anonymous Runnable, so the class name
                                // reported is the Runnable's.
                                ExceptionHandler.HandleException(this.getClass().getName(), "onCreate", e1, true);
                                mCanJump = true;
                                next();
                            }
                        }});

                } else {
                    Log.w("MySDK_Ads", "Xiaomi Mimo SDK is not initialized when trying to loadAndShow Splash ad. Skipping Splash ad.");
                    mCanJump = true;
                    next();
                }
            } catch (Exception e) {
                ExceptionHandler.HandleException(getClass().getName(), "onCreate", e, true);
                mCanJump = true;
                next();
            }
        }
    }

    /**
     * Builds the intent for the activity that follows the splash ad.
     *
     * @throws ClassNotFoundException if the game activity class cannot be found
     */
    private Intent getNextActivityIntent() throws ClassNotFoundException {
        Intent intent = new Intent();

        try {
            // Try to proceed to the channel login activity if it is present
            Class loginClass = Class.forName("com.talrator.billing.ChannelLoginActivity");
            // Class.forName is used as a probe: if the login class is not present, the
            // ClassNotFoundException sends control to the game-activity branch.
            Log.d("MySDK_Common", "There is a channel login activity, setting next activity to Channel Login Activity");
            intent.setClass(this, loginClass);
        } catch (ClassNotFoundException e) {
            // No channel login activity, so proceed straight to the game activity.
            actAsIdVerifyActivity = true;
            Log.d("MySDK_Common", "Setting next activity to the activity set in AndroidManifest.xml meta-data 'com_talrator_game_activity': " + Settings.Instance.getGameActivityName());
            // If the game activity name cannot be loaded either, this ClassNotFoundException
            // leaves the method and next() finishes the activity.
            intent.setClass(this , Class.forName(Settings.Instance.getGameActivityName()));
        }

        return intent;
    }

    /**
     * Starts the target and finishes this activity; overridePendingTransition(0, 0) after finish
     * suppresses the exit and enter animations.
     */
    private void launchNextIntent(Intent intent) {
        if (mCanJump) {
            try {
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } catch (ActivityNotFoundException e){
                Log.e("MySDK_Ads", "Failed to find next activity! Unable to continue.");
                e.printStackTrace();
                finish();
            }
        } else {
            // With the flag false, this call only arms it, so the following call to
            // launchNextIntent would launch.
            mCanJump = true;
        }
    }

    /**
     * Resolves the target and hands it to launchNextIntent; when neither target class loads, the
     * activity finishes without starting anything.
     */
    private void next() {
        Intent intent = null;
        try {
            intent = getNextActivityIntent();
        } catch (ClassNotFoundException e) {
            Log.e("MySDK_Ads", "Failed to find game activity " + Settings.Instance.getGameActivityName() + ", unable to continue.");
            e.printStackTrace();
            finish();
            return;
        }

        launchNextIntent(intent);
    }

}
