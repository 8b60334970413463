package com.talrator.mysdk.api.advertising;

/**
 * An interstitial that the game shows; its events go to the listener the game sets.
 */
public interface InterstitialAd {
    void setInterstitialAdListener(InterstitialAdListener listener);

    boolean isLoaded();

    void show();
}
