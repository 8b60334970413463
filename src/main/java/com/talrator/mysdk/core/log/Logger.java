package com.talrator.mysdk.core.log;

import android.util.Log;

/**
 * Writes to android.util.Log under the caller's tag, each message prefixed with the class that
 * logs it.
 */
public class Logger {
    private final String prefix;

    private Logger(Class<?> type) {
        prefix = "[" + type.getSimpleName() + "] ";
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type);
    }

    public void i(String tag, String msg) {
        Log.i(tag, prefix + msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, prefix + msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, prefix + msg);
    }
}
