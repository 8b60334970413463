package com.talrator.mysdk.api.advertising;

import java.util.Map;

/**
 * The game's listener of a rewarded video it shows.
 */
public interface RewardedVideoAdListener {
    void onComplete(Map<String, Integer> rewards);

    void onCancel();

    void onError(int code, String message);
}
