/*
 * Immutable error code and message; toString writes both for log lines, the message in single
 * quotes.
 */
package com.talrator.mysdk.core.util;

public class ErrorResponse {
    private final int code;
    private final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + code + ", message='" + message + "'}";
    }
}
