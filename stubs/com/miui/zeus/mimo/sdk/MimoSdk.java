/*
 * Stand-in for the older Xiaomi ad SDK, which is not to be had here: it lets the older ad code run
 * on this machine. Start-up fails without an app id and succeeds otherwise; debug and staging
 * change nothing.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    public static void setDebug(boolean debug) {
    }

    public static void setStaging(boolean staging) {
    }

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onSdkInitFailed();
        } else {
            listener.onSdkInitSuccess();
        }
    }
}
