package com.talrator.mysdk.api.advertising;

/**
 * The game's listener of an interstitial it shows.
 */
public interface InterstitialAdListener {
    void onShown();

    void onClicked();

    void onClosed();

    void onError(int code, String message);
}
