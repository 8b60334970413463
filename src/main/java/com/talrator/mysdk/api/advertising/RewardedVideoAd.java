package com.talrator.mysdk.api.advertising;

import java.util.Map;

/**
 * A rewarded video that the game shows; a reward hands the game's rewards back to its listener.
 */
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    /**
     * The rewards (name to amount) that onComplete gives back.
     */
    void setRewards(Map<String, Integer> rewards);

    boolean isLoaded();

    void show();
}
