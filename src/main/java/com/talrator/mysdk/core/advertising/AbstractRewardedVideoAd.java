/*
 * Stores the game's listener and the rewards map in protected fields that subclasses read. Both
 * are null until set, and each set replaces the earlier value with the caller's own map object.
 */
package com.talrator.mysdk.core.advertising;

import com.talrator.mysdk.api.advertising.RewardedVideoAd;
import com.talrator.mysdk.api.advertising.RewardedVideoAdListener;

import java.util.Map;

/**
 * Keeps the game's listener and rewards for a rewarded video.
 */
public abstract class AbstractRewardedVideoAd implements RewardedVideoAd {
    protected RewardedVideoAdListener listener;
    protected Map<String, Integer> rewards;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRewards(Map<String, Integer> rewards) {
        this.rewards = rewards;
    }
}
