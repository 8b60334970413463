package com.talrator.mysdk.core.advertising;

import com.talrator.mysdk.api.advertising.AdReadyListener;
import com.talrator.mysdk.api.advertising.InterstitialAd;
import com.talrator.mysdk.api.advertising.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the game's ready listeners with the ad providers that plugins register, whichever comes
 * first.
 */
public enum AdvertisingManager {
    INSTANCE;

    private final List<AdProvider<InterstitialAd>> interstitialProviders = new ArrayList<>();
    private final List<AdProvider<RewardedVideoAd>> rewardedVideoProviders = new ArrayList<>();
    private AdReadyListener<InterstitialAd> interstitialListener;
    private AdReadyListener<RewardedVideoAd> rewardedVideoListener;

    public void registerInterstitialAdProvider(AdProvider<InterstitialAd> provider) {
        interstitialProviders.add(provider);
        if (interstitialListener != null) {
            provider.setAdReadyListener(interstitialListener);
        }
    }

    public void registerRewardedVideoAdProvider(AdProvider<RewardedVideoAd> provider) {
        rewardedVideoProviders.add(provider);
        if (rewardedVideoListener != null) {
            provider.setAdReadyListener(rewardedVideoListener);
        }
    }

    /**
     * The game's listener: gets each interstitial that is ready to show.
     */
    public void setInterstitialAdReadyListener(AdReadyListener<InterstitialAd> listener) {
        interstitialListener = listener;
        for (AdProvider<InterstitialAd> provider : interstitialProviders) {
            provider.setAdReadyListener(listener);
        }
    }

    /**
     * The game's listener: gets each rewarded video that is ready to show.
     */
    public void setRewardedVideoAdReadyListener(AdReadyListener<RewardedVideoAd> listener) {
        rewardedVideoListener = listener;
        for (AdProvider<RewardedVideoAd> provider : rewardedVideoProviders) {
            provider.setAdReadyListener(listener);
        }
    }
}
