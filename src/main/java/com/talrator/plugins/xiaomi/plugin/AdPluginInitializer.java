/*
 * Sets up the Xiaomi mediation ad SDK from manifest metadata and, once its asynchronous config
 * load succeeds, registers splash, interstitial and rewarded-video providers with the shared SDK
 * managers. create reads the app ID, app label and debug flag, starts MiMoNewSdk.init, and returns
 * a token right away without waiting for the callback. dependencies lists the initializers to run
 * first; the settings initializer is among them, and the success callback reads Settings
 * preferences.
 */
package com.talrator.plugins.xiaomi.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.activity.SplashManager;
import com.talrator.mysdk.core.advertising.AdvertisingManager;
import com.talrator.mysdk.core.app.ForegroundActivityExecutorInitializer;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.settings.SettingsInitializer;
import com.talrator.mysdk.core.util.MessagerInitializer;
import com.talrator.mysdk.core.util.MetaDataReader;
import com.talrator.mysdk.core.util.ResourceProviderInitializer;
import com.talrator.plugins.xiaomi.ads.XiaomiInterstitial;
import com.talrator.plugins.xiaomi.ads.XiaomiRewardedVideo;
import com.talrator.plugins.xiaomi.ads.XiaomiSplashAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;

public class AdPluginInitializer implements Initializer<AdPluginInitializer.AdPluginInitializedToken> {

    private final static Logger logger = Logger.getLogger(AdPluginInitializer.class);

    @NonNull
    @Override
    public AdPluginInitializedToken create(@NonNull Context context) {
        String appID = getAppID(context);
        String appName = getApplicationName(context);
        // Debug is on only when the metadata value equals "true" in any letter case. A missing
        // value (null) or any other text gives false, because equalsIgnoreCase is called on the
        // literal.
        boolean isDebug = "true".equalsIgnoreCase(MetaDataReader.getString(context, "xiaomi_debug"));

        if (isDebug) {
            logger.i("MySDK_Ads", "Debug mode is on");
        }

        MIMOAdSdkConfig.Builder builder = new MIMOAdSdkConfig.Builder();
        // The one flag drives both debug and staging, so turning on debug also points the SDK at
        // staging.
        MIMOAdSdkConfig config = builder.setDebug(isDebug).setStaging(isDebug).build();
        MiMoNewSdk.init(context, appID, appName, config, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.i("XIAOMI_INIT", "mediation config init success");

                // The IDs and permissions are read inside the success callback, so providers are
                // created only after the mediation config has loaded.
                final String interstitialId = MetaDataReader.getString(context, "ads_interstitial_id");
                final String videoId = MetaDataReader.getString(context, "ads_video_id");
                final String splashId = MetaDataReader.getString(context, "ads_splash_id");
                final boolean splashAllowed = Settings.INSTANCE.getPrefs().getBoolean(Config.ADS_SPLASH_ALLOWED.key(), (Boolean)Config.ADS_SPLASH_ALLOWED.defValue());
                final boolean interstitialsAllowed = Settings.INSTANCE.getPrefs().getBoolean(Config.ADS_INTERSTITIALS_ALLOWED.key(), (Boolean)Config.ADS_INTERSTITIALS_ALLOWED.defValue());
                final boolean videosAllowed = Settings.INSTANCE.getPrefs().getBoolean(Config.ADS_REWARDED_VIDEOS_ALLOWED.key(), (Boolean)Config.ADS_REWARDED_VIDEOS_ALLOWED.defValue());

                // Each ad kind needs a non-empty ID and its allowed preference, which falls back
                // to the Config default when unset. For example, if a splash ID is set but the
                // stored splash-allowed value is false, no splash activity is added.
                if(splashId != null && !splashId.isEmpty() && splashAllowed) {
                    SplashManager.INSTANCE.addSplashActivity(XiaomiSplashAd.class);
                }

                if(interstitialId != null && !interstitialId.isEmpty() && interstitialsAllowed) {
                    AdvertisingManager.INSTANCE.registerInterstitialAdProvider(new XiaomiInterstitial(context, interstitialId));
                }

                if(videoId != null && !videoId.isEmpty() && videosAllowed) {
                    AdvertisingManager.INSTANCE.registerRewardedVideoAdProvider(new XiaomiRewardedVideo(context, videoId));
                }
            }

            @Override
            public void onFailed(int code) {
                // A failure is only logged, so no providers are registered, and create has already
                // returned its token.
                Log.i("XIAOMI_INIT","mediation config init failed, code:"+code);
            }
        });


        // This runs before the SDK callback fires, so code that depends on this initializer cannot
        // assume the ad providers are registered yet.
        return new AdPluginInitializedToken();
    }

    private String getAppID(Context context) {
        return MetaDataReader.getString(context, "ads_app_id");
    }

    private String getApplicationName(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so the plain nonLocalizedLabel
        // is used instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * An empty marker type, returned only to show that this initializer has run.
     */
    public static class AdPluginInitializedToken {
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        List<Class<? extends Initializer<?>>> dependencies = new ArrayList<>();
        dependencies.add(SettingsInitializer.class);
        dependencies.add(ResourceProviderInitializer.class);
        dependencies.add(MessagerInitializer.class);
        dependencies.add(ForegroundActivityExecutorInitializer.class);
        return dependencies;
    }

}
