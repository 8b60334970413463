package com.talrator.mysdk.core.billing;

import com.talrator.mysdk.api.billing.IAPInfo;

/**
 * What a biller's initialization starts from: the product the game buys.
 */
public class InitialPayInfo {
    private final IAPInfo iapInfo;

    public InitialPayInfo(IAPInfo iapInfo) {
        this.iapInfo = iapInfo;
    }

    public IAPInfo getIAPInfo() {
        return iapInfo;
    }
}
