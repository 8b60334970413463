/*
 * Stand-in for the older Xiaomi ad SDK (see MimoSdk): its ad workers. A splash shows as a plain
 * coloured view in its container and is dismissed after SPLASH_MS.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    private static final long SPLASH_MS = 3000;

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            @Override
            public void loadAndShow(String adId) {
                final View ad = new View(context);
                ad.setBackgroundColor(Color.DKGRAY);
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(1);
                listener.onAdPresent();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onAdDismissed();
                    }
                }, SPLASH_MS);
            }
        };
    }
}
