/*
 * Holds the result of a biller's initialize step, which cannot change once built. Its Builder
 * requires the biller name and the InitialPayInfo and can also take a vendor payload.
 * BillerManager reads all three when it writes the order request to the SDK server.
 */
package com.talrator.mysdk.core.billing;

import org.json.JSONObject;

/**
 * A biller's initialization of a purchase: the biller, the product and the vendor payload that
 * goes with the order request to the SDK server.
 */
public class PaymentInitialization {
    private final String billerName;
    private final InitialPayInfo initialPayInfo;
    private final JSONObject vendorPayload;

    private PaymentInitialization(Builder builder) {
        billerName = builder.billerName;
        initialPayInfo = builder.initialPayInfo;
        vendorPayload = builder.vendorPayload;
    }

    public String getBillerName() {
        return billerName;
    }

    public InitialPayInfo getInitialPayInfo() {
        return initialPayInfo;
    }

    public JSONObject getVendorPayload() {
        return vendorPayload;
    }

    public static class Builder {
        private final String billerName;
        private final InitialPayInfo initialPayInfo;
        /**
         * Optional and not final; it stays null unless withVendorPayload is called, and org.json's
         * put with a null value leaves the payload field out of the order request.
         */
        private JSONObject vendorPayload;

        public Builder(String billerName, InitialPayInfo initialPayInfo) {
            this.billerName = billerName;
            this.initialPayInfo = initialPayInfo;
        }

        /**
         * Returns this so the call can be chained before build.
         */
        public Builder withVendorPayload(JSONObject vendorPayload) {
            this.vendorPayload = vendorPayload;
            return this;
        }

        public PaymentInitialization build() {
            return new PaymentInitialization(this);
        }
    }
}
