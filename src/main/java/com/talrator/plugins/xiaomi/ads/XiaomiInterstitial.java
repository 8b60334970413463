/*
 * Adapts Xiaomi's mediation full-screen interstitial to the SDK's InterstitialAd. Nothing loads
 * until a MainActivityEnteredEvent arrives on the EventBus; that creates the
 * MMAdFullScreenInterstitial for the event's activity and starts the first load. State moves
 * NOT_LOADED, LOADING, LOADED, and loadAd acts only from NOT_LOADED. A successful load stores the
 * ad and tells adReadyListener; load errors and render failures go back to NOT_LOADED and retry
 * after 60 seconds, while a close reloads at once. Show, click, close and render-fail callbacks
 * are passed on to the inherited listener.
 */
package com.talrator.plugins.xiaomi.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.talrator.mysdk.api.advertising.AdReadyListener;
import com.talrator.mysdk.api.advertising.InterstitialAd;
import com.talrator.mysdk.core.advertising.AbstractInterstitialAd;
import com.talrator.mysdk.core.advertising.AdProvider;
import com.talrator.mysdk.core.app.ForegroundActivityExecutor;
import com.talrator.mysdk.core.events.MainActivityEnteredEvent;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.util.eventbus.EventBus;
import com.talrator.mysdk.core.util.eventbus.Subscribe;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class XiaomiInterstitial extends AbstractInterstitialAd implements AdProvider<InterstitialAd>,
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener{

    private static final Logger logger = Logger.getLogger(XiaomiInterstitial.class);

    /**
     * Placement id from the constructor, handed to each MMAdFullScreenInterstitial built on a
     * main-activity event.
     */
    private final String posId;

    private MMAdFullScreenInterstitial adInterstitial;

    /**
     * The ad from the last successful load; show uses it.
     */
    private MMFullScreenInterstitialAd iAd;

    enum State {
        NOT_LOADED,
        LOADING,
        LOADED
    }

    private State state = State.NOT_LOADED;
    /**
     * May be set before or after a load; setAdReadyListener replays onAdReady when the ad is
     * already LOADED.
     */
    private AdReadyListener<InterstitialAd> adReadyListener;

    public XiaomiInterstitial(final Context context, final String adId){
        this.posId = adId;
        // Registers so the @Subscribe method below receives MainActivityEnteredEvent.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMainActivityEntered(MainActivityEnteredEvent event){
        // Each main-activity event builds a new loader bound to that activity, replacing any
        // earlier one.
        adInterstitial = new MMAdFullScreenInterstitial(event.getActivity(), posId);
        adInterstitial.onCreate();
        loadAd();
    }

    public void loadAd(){
        // The guard keeps a single load in flight: calls while LOADING or LOADED return without
        // doing anything.
        if(state == State.NOT_LOADED){
            state = State.LOADING;
            ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
                @Override
                public void execute(Activity activity) {
                    adInterstitial.load(config(activity), XiaomiInterstitial.this);
                }
            });
        }
    }

    /**
     * Builds the request for the given activity: deeplinks on, a 1080x1920 portrait image and a
     * 450x300 view size, with the activity set as the insert activity.
     */
    private MMAdConfig config(Activity activity) {
        MMAdConfig config  = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.viewHeight = 300;
        config.viewWidth = 450;
        config.setInsertActivity(activity);
        return config;
    }

    @Override
    public void setAdReadyListener(AdReadyListener<InterstitialAd> listener) {
        adReadyListener = listener;
        // Replays readiness at once so a listener that arrives after the load still learns of it.
        if (isLoaded()) {
            adReadyListener.onAdReady(this);
        }
    }

    @Override
    public boolean isLoaded() {
        return state == State.LOADED;
    }

    @Override
    public void show() {
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                // The interaction listener is attached before showing so that onAdShown,
                // onAdClicked, onAdClosed and onAdRenderFail reach this object.
                iAd.setInteractionListener(XiaomiInterstitial.this);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iAd.showAd(activity);
                    }
                });
            }
        });

    }

    @Override
    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
        if (ad != null) {
            logger.i("MySDK_Ads", "interstitial Ad Loaded");
            iAd = ad;
            // LOADED also blocks further loadAd calls until a close, error or render failure
            // resets it.
            state = State.LOADED;
            if (adReadyListener != null) {
                adReadyListener.onAdReady(this);
            } else {
                logger.i("MySDK_Ads", "ad loaded, but adReadyListener is null.");
            }
        } else {
            logger.i("MySDK_Ads", "loaded success, but ad is null.");
            // Handled like a load error, so the state leaves LOADING and a retry is scheduled.
            onFullScreenInterstitialAdLoadError(null);
        }
    }

    @Override
    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
        logger.i("MySDK_Ads","onFullScreenInterstitialAdLoadError: "+ mmAdError);
        state = State.NOT_LOADED;
        // Total and interval are both 60000 ms, so onTick does nothing and onFinish calls loadAd
        // once, 60 seconds later; state is already NOT_LOADED, so that call passes the guard.
        new CountDownTimer(60000, 60000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadAd();
            }
        }.start();
    }

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        logger.i("MySDK_Ads", "onAdShown");
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        logger.i("MySDK_Ads", "onAdClicked");
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        logger.i("MySDK_Ads", "onAdVideoComplete");
    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        logger.i("MySDK_Ads", "onAdClosed");
        if (listener != null) {
            listener.onClosed();
        }
        // Resetting before loadAd is needed because loadAd only starts from NOT_LOADED; the next
        // ad is requested right away with no delay.
        state = State.NOT_LOADED;
        loadAd();
    }

    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        logger.i("MySDK_Ads", "onAdVideoSkipped");
    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int errorCode, String errorMessage) {
        logger.i("MySDK_Ads", "onAdRenderFail");
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
        // A render failure is passed to the listener as onError with the SDK's code and message,
        // then retried like a load error after 60 seconds.
        state = State.NOT_LOADED;
        new CountDownTimer(60000, 60000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadAd();
            }
        }.start();
    }
}
