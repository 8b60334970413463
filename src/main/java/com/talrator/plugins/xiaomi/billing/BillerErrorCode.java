/*
 * Billing error codes, each carrying the int value that getCode returns.
 */
package com.talrator.plugins.xiaomi.billing;

public enum BillerErrorCode {
    BILLER_JSON_ERROR(2001);

    private final int code;

    BillerErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
