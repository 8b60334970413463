package com.talrator.common;

/**
 * Logs an exception caught in the older SDK's code.
 */
public class ExceptionHandler {
    /**
     * Logs where the exception was caught; printStackTrace adds its stack trace.
     */
    public static void HandleException(String className, String method, Exception e, boolean printStackTrace) {
        Log.e("MySDK_Common", className + "." + method + ": " + e);
        if (printStackTrace) {
            e.printStackTrace();
        }
    }
}
