/* Stand-in for the older Xiaomi ad SDK (see MimoSdk): the outcome of its start-up. */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
