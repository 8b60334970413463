/*
 * Starts the Xiaomi plugin when the initializer framework calls create: it hooks a XiaomiExit into
 * ExitManager and starts the Xiaomi game center SDK. dependencies names
 * ForegroundActivityExecutorInitializer as the only initializer this one depends on.
 */
package com.talrator.plugins.xiaomi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.app.ExitManager;
import com.talrator.mysdk.core.app.ForegroundActivityExecutorInitializer;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.mysdk.core.util.MetaDataReader;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers XiaomiExit with ExitManager when the initializer is created.
 * It also initializes the Xiaomi game center SDK with the app_id meta-data value.
 */
public class XiaomiInit implements Initializer<XiaomiInit> {
    private static final Logger logger = Logger.getLogger(XiaomiInit.class);

    @NonNull
    @Override
    public XiaomiInit create(@NonNull Context context) {
        ExitManager.INSTANCE.registerExitMethod(new XiaomiExit());
        MiAppInfo appInfo = new MiAppInfo();
        // The app id is read from the manifest meta-data key "app_id" of the given context.
        appInfo.setAppId(MetaDataReader.getString(context, "app_id"));
        // The listener only logs the code the SDK reports; create does not wait for it and returns
        // this right after the call.
        MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                logger.i("MySDK_Common", "Xiaomi game center initialized, code=" + code);
            }
        });
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>>
    dependencies() {
        // A fresh list is built on each call and holds exactly one class.
        List<Class<? extends Initializer<?>>> dependency = new ArrayList<Class<? extends Initializer<?>>>();
        dependency.add(ForegroundActivityExecutorInitializer.class);
        return dependency;
    }
}
