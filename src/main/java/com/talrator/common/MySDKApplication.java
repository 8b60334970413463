/*
 * Boots the SDK when the app process starts: onCreate sets up settings, logging, the main-activity
 * executor, billing and ads, runs startApp, then starts anti-addiction tracking through lifecycle
 * callbacks. startApp sends the activation and IAP-gift requests only when online, but records the
 * start event, Android ID and reward system either way.
 */
package com.talrator.common;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.talrator.advertising.MyAdSystem;
import com.talrator.analytics.AnalyticsSystem;
import com.talrator.analytics.RewardSystemImpl;
import com.talrator.billing.MyBilling;
import com.talrator.common.antiaddiction.AntiAddictionManager;
import com.talrator.common.log.DefaultLogHandler;
import com.talrator.common.log.Logger;
import com.talrator.services.utils;

public class MySDKApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs first because later steps read Settings.Instance.
		new Settings(this);

		Logger.addHandler(new DefaultLogHandler(Log.LOG));
		MainActivityExecutor.INSTANCE.init(this, Settings.Instance.getGameActivityName());

		MyBilling.applicationHeater(this);

		MyAdSystem.initAdSystemFromApplication(this);

		startApp();

		AntiAddictionManager.INSTANCE.init(this);
		registerActivityLifecycleCallbacks(AntiAddictionManager.INSTANCE.get());
	}
	/**
	 * Protected so subclasses can override it; it runs after ad setup and before anti-addiction
	 * init.
	 */
	protected void startApp() {
		Log.i("MySDK_Common", "{\"device\" : "+new MyPhoneInfo().toJSON()+"}");

		if (MyPhoneInfo.hasInternetConnection(getApplicationContext())) {
			new SettingsGetter(getApplicationContext()).execute(Settings.Instance.toActivationJSON(),
					Settings.Instance.getActivationURL());

			new IAPGiftGetter().execute(Settings.Instance.getIAPGiftJSON(), Settings.Instance.getIAPGiftUrl());
		} else {
			// Offline, both requests are skipped and nothing here retries them.
			Log.w("MySDK_Common", "No internet connection found.");
		}

        new AnalyticsSystem(getApplicationContext()).saveStartEvent();
		Settings.Instance.setAndroidID(getApplicationContext());
		Settings.Instance.setRewardSystem(new RewardSystemImpl(getApplicationContext()));
		utils.getChinaProvinceID(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can load.
		MultiDex.install(this);
	}
}
