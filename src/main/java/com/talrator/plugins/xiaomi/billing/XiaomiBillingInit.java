/*
 * Builds a XiaomiBiller from the app_id metadata value, registers it with BillerManager when the
 * plugin initializer runs, and names XiaomiInit as its single dependency.
 */
package com.talrator.plugins.xiaomi.billing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.billing.BillerManager;
import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.mysdk.core.util.MetaDataReader;
import com.talrator.plugins.xiaomi.XiaomiInit;

import java.util.ArrayList;
import java.util.List;

public class XiaomiBillingInit implements Initializer<XiaomiBillingInit> {
    @NonNull
    @Override
    public XiaomiBillingInit create(@NonNull Context context) {
        // This value is read once here, and the biller reuses it in every initialize payload.
        final String appId = MetaDataReader.getString(context, "app_id");

        BillerManager.INSTANCE.registerBiller(new XiaomiBiller(context, appId));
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
