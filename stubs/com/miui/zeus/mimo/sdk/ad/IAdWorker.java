/* Stand-in for the older Xiaomi ad SDK (see MimoSdk): loads and shows one ad. */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String adId);
}
