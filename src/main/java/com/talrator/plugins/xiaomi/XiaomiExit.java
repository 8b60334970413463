package com.talrator.plugins.xiaomi;

import android.app.Activity;

import com.talrator.mysdk.core.app.ExitManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitProcessListener;

/**
 * Exits through the Xiaomi game center SDK, then closes the game's activities.
 */
public class XiaomiExit implements ExitManager.ExitMethod {
    @Override
    public void exit(final Activity activity) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitProcessListener() {
            @Override
            public void finishExitProcess() {
                activity.finishAffinity();
            }
        });
    }
}
