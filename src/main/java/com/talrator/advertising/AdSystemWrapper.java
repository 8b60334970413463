/*
 * Connects the app's ad layer to the Mimo SDK. The SDK is started from the application object.
 * Rewarded video and interstitial ads are each built on first request and reused until destroy
 * releases them. Their unit IDs come from manifest meta-data read through XiaomiAdInit. Banner ads
 * are reported as not allowed and no banner instance is given out, while the context-based
 * initialize and lifecycle hooks do nothing.
 */
package com.talrator.advertising;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talrator.common.Log;

/**
 * Implementation for Xiaomi SDK ads
 */

public class AdSystemWrapper extends IAdSystem {

    private XiaomiVideoAd videoAd;
    private XiaomiInterstitialAd interstitial;

    @Override
    void initialize(Context ctx) {


    }

    @Override
    public void initFromApplication(Application app) {
        Log.i("MySDK_Ads", "Initialize Xiaomi ads sdk");
        // initializeSDK returns early once its own flag is set, so repeated calls start the SDK
        // only once.
        if (!XiaomiAdInit.isInitialized()) {
            XiaomiAdInit.initializeSDK(app);
        }
    }

    @Override
    void onActivityLifeCycle(int lc, Context ctx) {

    }

    @Override
    public boolean isBannerAdAllowed() {
        return false;
    }

    @Override
    RewardedVideoAd getRewardedVideoAdInstance(Activity activity) {
        Log.i("MySDK_Ads", "AdSystemWrapper: Asking for Rewarded Video ad Instance.");
        // The activity passed on the first call is the one the ad is built with; later calls with
        // another activity still receive that first instance.
        if (videoAd == null) {
            Log.i("MySDK_Ads", "AdSystemWrapper: Rewarded Video Instance does not exist. Going to create new Instance and return it.");
            // A missing 'ads_video_id' meta-data entry makes the lookup return null, which is
            // handed to the constructor unchanged.
            videoAd = new XiaomiVideoAd(activity,
                    XiaomiAdInit.getValueFromManifest(activity.getApplication(), "ads_video_id")
            );
        } else {
            Log.i("MySDK_Ads", "AdSystemWrapper: Returning existing Rewarded Video Instance.");
        }

        return videoAd;
    }

    @Override
    InterstitialAd getInterstitialAdInstance(Activity activity) {
        Log.i("MySDK_Ads", "AdSystemWrapper: Asking for Interstitial ad Instance.");
        if (interstitial == null) {
            Log.i("MySDK_Ads", "AdSystemWrapper: Interstitial Instance does not exist. Going to create new Instance and return it.");
            // Built the same way as the video ad, from the 'ads_interstitial_id' meta-data entry.
            interstitial = new XiaomiInterstitialAd(activity,
                    XiaomiAdInit.getValueFromManifest(activity.getApplication(), "ads_interstitial_id"));
        } else {
            Log.i("MySDK_Ads", "AdSystemWrapper: Returning existing Interstitial Instance.");
        }

        return interstitial;
    }

    @Override
    BannerAd getBannerAdInstance(Activity activity) {
        // Returns null, which matches isBannerAdAllowed answering false.
        return null;
    }

    @Override
    void destroy() {
        // Fields are nulled after release so the next get call builds a fresh ad; both releases
        // share one try, so an exception from the interstitial is printed and the video ad is left
        // as it was.
        try {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }

            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
