/*
 * Stores the game's listener in a protected field that subclasses read; it is null until set, and
 * each set replaces the last one.
 */
package com.talrator.mysdk.core.advertising;

import com.talrator.mysdk.api.advertising.InterstitialAd;
import com.talrator.mysdk.api.advertising.InterstitialAdListener;

/**
 * Keeps the game's listener for an interstitial.
 */
public abstract class AbstractInterstitialAd implements InterstitialAd {
    protected InterstitialAdListener listener;

    @Override
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
