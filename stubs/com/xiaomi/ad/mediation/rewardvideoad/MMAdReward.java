/*
 * Stand-in for the Xiaomi ad mediation SDK's reward report; the plugin reads nothing from it.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
