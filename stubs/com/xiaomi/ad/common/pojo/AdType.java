/* Stand-in for the older Xiaomi ad SDK (see com.miui.zeus.mimo.sdk.MimoSdk): the kinds of ad. */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH
}
