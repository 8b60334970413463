/*
 * Registers a XiaomiLoginSystem with LoginManager when the plugin initializer runs, and lists
 * XiaomiInit as its only dependency, the same way the billing initializer does.
 */
package com.talrator.plugins.xiaomi.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.plugins.xiaomi.XiaomiInit;

import java.util.ArrayList;
import java.util.List;

public class XiaomiLoginInit implements Initializer<XiaomiLoginInit> {
    @NonNull
    @Override
    public XiaomiLoginInit create(@NonNull Context context) {
        // The login system keeps this context so it can read app_id later, at each successful
        // login.
        LoginManager.INSTANCE.registerLoginSystem(new XiaomiLoginSystem(context));
        return this;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        final List<Class<? extends Initializer<?>>> result = new ArrayList<>();
        result.add(XiaomiInit.class);
        return result;
    }
}
