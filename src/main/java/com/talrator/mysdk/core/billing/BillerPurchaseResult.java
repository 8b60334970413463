/*
 * Holds how a purchase through a biller ended: the biller name, the PayInfo and the ResultCode.
 * All three are set once through a Builder whose constructor takes them. BillerManager builds one
 * from the biller's result and the PayInfo that consume returns.
 */
package com.talrator.mysdk.core.billing;

import com.talrator.mysdk.api.billing.PayInfo;
import com.talrator.mysdk.api.billing.ResultCode;

/**
 * How a purchase through a biller ended, with the purchase it is about.
 */
public class BillerPurchaseResult {
    private final String billerName;
    private final PayInfo payInfo;
    private final ResultCode resultCode;

    /**
     * Private, so the Builder is the only way to make one; it copies the builder's three values.
     */
    private BillerPurchaseResult(Builder builder) {
        billerName = builder.billerName;
        payInfo = builder.payInfo;
        resultCode = builder.resultCode;
    }

    public String getBillerName() {
        return billerName;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public static class Builder {
        private final String billerName;
        private final PayInfo payInfo;
        private final ResultCode resultCode;

        public Builder(String billerName, PayInfo payInfo, ResultCode resultCode) {
            this.billerName = billerName;
            this.payInfo = payInfo;
            this.resultCode = resultCode;
        }

        public BillerPurchaseResult build() {
            return new BillerPurchaseResult(this);
        }
    }
}
