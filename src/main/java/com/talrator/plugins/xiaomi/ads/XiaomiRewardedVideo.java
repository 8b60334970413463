/*
 * Adapts Xiaomi's mediation reward video to the SDK's RewardedVideoAd. A MainActivityEnteredEvent
 * on the EventBus creates the MMAdRewardVideo for that activity and starts a load; a loaded ad is
 * kept in loadedAd, state becomes LOADED and adReadyListener is told. Unlike the state guard on
 * loads elsewhere, loadAd here always requests, and show only displays from LOADED, starting a
 * load instead from NOT_LOADED. Load errors retry after 60 seconds, while ad errors and closes
 * reload at once. During a showing, reward, skip and close callbacks share the rewarded flag to
 * decide what reaches the game's listener.
 */
package com.talrator.plugins.xiaomi.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.talrator.mysdk.api.advertising.AdReadyListener;
import com.talrator.mysdk.api.advertising.RewardedVideoAd;
import com.talrator.mysdk.core.advertising.AbstractRewardedVideoAd;
import com.talrator.mysdk.core.advertising.AdProvider;
import com.talrator.mysdk.core.app.ForegroundActivityExecutor;
import com.talrator.mysdk.core.events.MainActivityEnteredEvent;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.util.eventbus.EventBus;
import com.talrator.mysdk.core.util.eventbus.Subscribe;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class XiaomiRewardedVideo extends AbstractRewardedVideoAd implements AdProvider<RewardedVideoAd>, MMAdRewardVideo.RewardVideoAdListener, MMRewardVideoAd.RewardVideoAdInteractionListener {

    private static final Logger logger = Logger.getLogger(XiaomiRewardedVideo.class);

    /**
     * Placement id from the constructor, used for each MMAdRewardVideo built on a main-activity
     * event.
     */
    private final String posId;

    private MMAdRewardVideo videoAd;

    enum State {
        NOT_LOADED,
        LOADING,
        LOADED
    }

    private State state = State.NOT_LOADED;
    private AdReadyListener<RewardedVideoAd> adReadyListener;
    /**
     * The ad from the last successful load; showAd displays it only while state is LOADED.
     */
    private MMRewardVideoAd loadedAd;
    /**
     * True once the current showing's result has reached the game: onComplete on a reward, or
     * onCancel on a skip. onAdClosed reads it to choose onCancel and then resets it.
     */
    private boolean rewarded = false;

    public XiaomiRewardedVideo(final Context context, final String adId) {
        this.posId = adId;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMainActivityEntered(MainActivityEnteredEvent event) {
        videoAd = new MMAdRewardVideo(event.getActivity(), posId);
        videoAd.onCreate();
        loadAd();
    }

    /**
     * Full-screen portrait request: image and view both 1080x1920, deeplinks on, with the given
     * activity as the reward video activity.
     */
    public MMAdConfig config(Activity activity) {
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.viewHeight = 1920;
        config.viewWidth = 1080;
        config.setRewardVideoActivity(activity);
        return config;
    }

    /**
     * Has no state check, so every call, including the one showAd makes from NOT_LOADED, sends a
     * new load request.
     */
    void loadAd() {
        logger.i("MySDK_Ads",  "Start to load Xiaomi Rewarded Video Ad");
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                // LOADING is set inside the task, only once the executor runs it with an activity,
                // not when loadAd is called.
                state = State.LOADING;
                videoAd.load(config(activity), XiaomiRewardedVideo.this);
            }
        });
    }

    public void showAd() {
        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(Activity activity) {
                // While LOADING, a show request does nothing, neither showing nor starting another
                // load.
                if(state == State.LOADED) {
                    logger.i("MySDK_Ads", "XiaomiRewardedVideo showAd");
                    // The interaction listener is attached before showing so the reward, skip,
                    // close and error callbacks below reach this object.
                    loadedAd.setInteractionListener(XiaomiRewardedVideo.this);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadedAd.showAd(activity);
                        }
                    });

                } else if (state == State.NOT_LOADED) {
                    loadAd();
                }
            }
        });
    }


    @Override
    public void setAdReadyListener(AdReadyListener<RewardedVideoAd> adReadyListener) {
        // If the ad is already LOADED, onAdReady is replayed at once for a listener that arrives
        // late.
        this.adReadyListener = adReadyListener;
        if (isLoaded()) {
            this.adReadyListener.onAdReady(this);
        }
    }

    @Override
    public boolean isLoaded() {
        return state == State.LOADED;
    }

    @Override
    public void show() {
        // Delegates to showAd, which carries the state checks.
        showAd();
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
        if(ad != null) {
            logger.i("MySDK_Ads", "Ad loaded");
            loadedAd = ad;
            // LOADED makes showAd display loadedAd instead of requesting another load.
            state = State.LOADED;
            if(adReadyListener != null) {
                adReadyListener.onAdReady(this);
            } else {
                logger.e("MySDK_Ads", "adReadyListener is null");
            }
        } else {
            logger.i("MySDK_Ads", "Ad loaded, but Ad is null");
            // Handled like a load error, so the state leaves LOADING and a retry is scheduled.
            onRewardVideoAdLoadError(null);
        }
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        logger.i("MySDK_Ads","Ad load error: " + mmAdError);
        state = State.NOT_LOADED;
        // Both times are 60000 ms, so onTick does nothing and onFinish calls loadAd once, 60
        // seconds after the error.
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
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
        logger.i("MySDK_Ads", "Ad is shown");
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
        logger.i("MySDK_Ads", "Ad is clicked");
    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
        logger.i("MySDK_Ads", "Ad error: " + mmAdError);
        // The SDK's errorCode and errorMessage are passed to the game's listener, then a new load
        // starts at once with no delay.
        listener.onError(mmAdError.errorCode, mmAdError.errorMessage);
        state = State.NOT_LOADED;
        loadAd();
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        logger.i("MySDK_Ads", "onAdVideoComplete");
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
        logger.i("MySDK_Ads", "Ad closed");
        // onCancel fires only if neither a reward nor a skip came during this showing. Rewarded
        // closes already sent onComplete, skipped ones onCancel.
        if (!rewarded) {
            logger.i("MySDK_Ads","listener onCancel()");
            listener.onCancel();
        }
        // The flag is reset after each close so the next showing starts false, and state returns
        // to NOT_LOADED before a new load is requested.
        rewarded = false;
        state = State.NOT_LOADED;
        loadAd();
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
        logger.i("MySDK_Ads", "Ad reward");
        rewarded = true;
        // The game gets the inherited rewards value; the MMAdReward sent by Xiaomi is not read.
        listener.onComplete(rewards);
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        logger.i("MySDK_Ads", "Ad skipped");
        // Skipping reports cancel by itself and sets rewarded, so the close that follows does not
        // report it again.
        listener.onCancel();
        rewarded = true;
    }
}
