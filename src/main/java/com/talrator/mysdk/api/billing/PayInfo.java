/*
 * Copies the order ID and custom ID out of a PreparedPayInfo through a Builder into a PayInfo that
 * cannot be changed.
 */
package com.talrator.mysdk.api.billing;

import com.talrator.mysdk.core.billing.PreparedPayInfo;

/**
 * The purchase that a result is about: its order ID and the game's custom ID.
 */
public class PayInfo {
    private final String orderID;
    private final String customID;

    /**
     * Both values are read from the PreparedPayInfo when build runs, so the PayInfo keeps no
     * reference to it.
     */
    private PayInfo(Builder builder) {
        orderID = builder.preparedPayInfo.getOrderID();
        customID = builder.preparedPayInfo.getCustomID();
    }

    public String getOrderID() {
        return orderID;
    }

    public String getCustomID() {
        return customID;
    }

    public static class Builder {
        private final PreparedPayInfo preparedPayInfo;

        public Builder(PreparedPayInfo preparedPayInfo) {
            this.preparedPayInfo = preparedPayInfo;
        }

        public PayInfo build() {
            return new PayInfo(this);
        }
    }
}
