/*
 * Wraps a Mimo interstitial worker attached to the activity's decor view and tracks its readiness
 * in State. The constructor starts a load. The SDK listener sets LOADED on load and NOT_LOADED
 * when the ad is shown or fails. On dismissal it sets LOADING and reloads for the next show. Each
 * event is passed on to the optional InterstitialAdListener. show() displays the ad only when the
 * state is LOADED and the worker reports ready; otherwise it starts a load if none is pending and
 * reports onClosed at once, so the caller learns the show is over.
 */
package com.talrator.advertising;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.talrator.common.Log;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Xiaomi Mimo interstitial ad
 */

public class XiaomiInterstitialAd implements InterstitialAd {
    private InterstitialAdListener listener;
    private final Activity activity;
    private final String interstitialId;
    private IAdWorker interstitialAd;
    /**
     * Written by the SDK callbacks and by show(); show() issues a new load only from NOT_LOADED,
     * so a pending load is not repeated.
     */
    private State state = State.NOT_LOADED;

    enum State {
        NOT_LOADED, LOADING, LOADED
    }

    public XiaomiInterstitialAd(Activity activity, String interstitialId) {
        this.activity = activity;
        this.interstitialId = interstitialId;

        MimoAdListener adListener = new MimoAdListener() {
            @Override
            public void onAdPresent() {
                Log.i("MySDK_Ads", "Xiaomi interstitial onAdPresent()");
                // A presented ad is used up, so show() stays blocked until onAdLoaded reports the
                // next one.
                state = State.NOT_LOADED;
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onAdClick() {
                Log.i("MySDK_Ads", "Xiaomi interstitial onAdClick()");

                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                Log.i("MySDK_Ads", "Xiaomi interstitial onAdClosed()");
                // Dismissal starts loading the next ad, and LOADING keeps show() from issuing a
                // second load meanwhile; an exception from load is swallowed.
                state = State.LOADING;
                try {
                    interstitialAd.load(XiaomiInterstitialAd.this.interstitialId);
                } catch (Exception e) {

                }

                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onAdFailed(String errorMessage) {
                Log.e("MySDK_Ads", "Xiaomi interstitial onAdFailed(), error: " + errorMessage);
                state = State.NOT_LOADED;
                if (listener != null) {
                    // Every SDK failure is reported with the same code string, with the SDK
                    // message as detail.
                    listener.onError("1", errorMessage);
                }
            }

            @Override
            public void onAdLoaded(int count) {
                Log.i("MySDK_Ads", "Xiaomi interstitial onAdLoaded(): " + count);

                state = State.LOADED;
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onStimulateSuccess() {

            }
        };

        try {
            // The window's decor view serves as the worker's container; if creation or the first
            // load throws, the error is only printed.
            interstitialAd = AdWorkerFactory.getAdWorker(this.activity, (ViewGroup) activity.getWindow().getDecorView(), adListener, AdType.AD_INTERSTITIAL);
            state = State.LOADING;
            interstitialAd.load(interstitialId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        Log.i("MySDK_Ads", "Xiaomi InterstitialAd show() called");
        try {
            // isReady is consulted only when the state is already LOADED, because ||
            // short-circuits.
            if (state != State.LOADED || !interstitialAd.isReady()) {
                Log.e("MySDK_Ads", "Xiaomi interstitial not ready!");

                if (state == State.NOT_LOADED) {
                    state = State.LOADING;
                    interstitialAd.load(interstitialId);
                }

                // Reported even though nothing was displayed, so a caller waiting for the ad to
                // close can continue.
                if (listener != null) {
                    listener.onClosed();
                }
            } else {

                // The SDK show call is posted to the UI thread, since show() may be called from
                // another thread.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            interstitialAd.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;

        // A listener attached after loading finished gets onPrepared immediately, since onAdLoaded
        // has already fired; passing null detaches forwarding.
        if (state == State.LOADED && listener != null) {
            listener.onPrepared();
        }
    }

    public void destroy() throws Exception {
        // The worker is null when the constructor failed to create it; state is not reset here.
        if (interstitialAd == null) return;
        interstitialAd.recycle();
    }
}
