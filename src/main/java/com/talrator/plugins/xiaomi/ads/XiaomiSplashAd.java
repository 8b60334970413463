/*
 * Splash activity that loads a Xiaomi splash ad into splash_container and leaves through
 * moveToNextActivity when the ad fails or ends. The ad timeout comes from the launching intent's
 * "timeout" extra, and the placement id from the "ads_splash_id" meta-data. canJump ties the
 * activity lifecycle to the ad callbacks: a dismiss or skip while paused only sets the flag, and
 * the next onResume then moves on.
 */
package com.talrator.plugins.xiaomi.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.talrator.mysdk.core.activity.SplashActivity;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.util.MetaDataReader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class XiaomiSplashAd extends SplashActivity {

    private static final Logger logger = Logger.getLogger(XiaomiSplashAd.class);

    /**
     * False while paused; true after the first onResume, or after the ad ended while the activity
     * was paused.
     */
    private Boolean canJump = false;

    private MMAdSplash mAdSplash;

    private Integer timeout = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaomi_splash_ad);

        if(getIntent() != null) {
            // Without the extra the timeout stays 1000; the value is passed as the config's
            // splashAdTimeOut.
            timeout = getIntent().getIntExtra("timeout", 1000);
        }

        mAdSplash = new MMAdSplash(this, getPosId());
        mAdSplash.onCreate();
        requestAd();
    }

    private String getPosId(){
        return MetaDataReader.getString(this, "ads_splash_id");
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate sees false and only sets the flag. Example: paused, ad
        // dismissed sets true, then onResume sees true and moves on.
        if (canJump) {
            moveToNextActivity();
        }
        canJump = true;
    }

    private void requestAd() {
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.viewHeight = 1920;
        config.viewWidth = 1080;
        config.splashAdTimeOut = timeout;
        config.setSplashActivity(this);
        config.setSplashContainer(findViewById(R.id.splash_container));
        mAdSplash.load(config, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onError(MMAdError mmAdError) {
                logger.i("MySDK_Ads", "onError:" + mmAdError);
                // An error moves on at once, whatever canJump holds.
                moveToNextActivity();
            }

            @Override
            public void onAdShow() {
                logger.i("MySDK_Ads", "onAdShow");
            }

            @Override
            public void onAdClicked() {
                logger.i("MySDK_Ads", "onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                logger.i("MySDK_Ads", "onAdDismissed");
                // When resumed canJump is true, so the activity leaves right away; when paused
                // this only sets the flag for onResume.
                if (canJump) {
                    moveToNextActivity();
                } else {
                    canJump = true;
                }
            }

            @Override
            public void onAdSkip() {
                logger.i("MySDK_Ads", "onAdSkip");
                if (canJump) {
                    moveToNextActivity();
                } else {
                    canJump = true;
                }
            }
        });
    }

    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is stored as plain text, so nonLocalizedLabel is used
        // instead of a string lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
