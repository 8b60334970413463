package com.talrator.mysdk.api.billing;

/**
 * How a purchase ended: paid, not paid, or with an answer the biller does not know.
 */
public enum ResultCode {
    SUCCESS,
    FAILED,
    UNKNOWN
}
