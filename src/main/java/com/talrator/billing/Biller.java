/*
 * Xiaomi-channel biller: it supplies BillingWrapperXiaomi as the billing SDK, generates random
 * order ids, and sets up the Xiaomi game center when the application starts. applicationHeater
 * reads the app id, key and old-app flag from manifest meta data and initialises MiCommplatform
 * with an orientation taken from Settings. It then forwards create and destroy of the configured
 * game activity to MiCommplatform, and starts the CMCC module if that class can be loaded. The
 * channel lifecycle methods do nothing or return false.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.modules.cmcc.CMCCModuleSingleton;
import com.talrator.services.utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.List;
import java.util.UUID;

public class Biller extends AbstractBiller {

    @Override
    public String getOrderId() {
        // A UUID string has 36 characters with four hyphens; removing them leaves 32 hex
        // characters.
        return String.valueOf(UUID.randomUUID()).replaceAll("-", "");
    }

    @Override
    protected void setBillingSDK() {
        actualBillingSDK = new BillingWrapperXiaomi();
    }


    @Override
    protected void applicationHeater(Application application) {

        // Only the exact string "true" enables this; absent meta data does not.
        if("true".equals(utils.getMetaData(application, "XIAOMI_OLD_APP")))
        {
        	Log.i("MySDK_Billing", "This is old Xiaomi Game and will now call method MiCommplatform.setNeedCheckPayment(false)");
        	MiCommplatform.setNeedCheckPayment(false);
        }

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(utils.getMetaData(application, "XIAOMI_APP_ID"));
        appInfo.setAppKey(utils.getMetaData(application, "XIAOMI_APP_KEY"));
        // Landscape games get horizontal, all others vertical.
        appInfo.setOrientation(Settings.Instance.isGameLandscape() ? ScreenOrientation.horizontal : ScreenOrientation.vertical);

        // Both callbacks only log, and the code passed to finishInitProcess is not checked.
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
			
			@Override
			public void finishInitProcess(List<String> list, int code) {
				
				Log.i("MySDK_Billing", "Xiaomi billing init success.");
			}
			
			@Override
			public void onMiSplashEnd() {

				Log.i("MySDK_Billing", "Xiaomi billing onMiSplashEnd");
			}
		});

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityStopped(Activity activity) { }

			@Override
			public void onActivityStarted(Activity activity) { }

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

			@Override
			public void onActivityResumed(Activity activity) { }

			@Override
			public void onActivityPaused(Activity activity) { }

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				// Matches by class name, so only the configured game activity is forwarded.
				if(activity.getClass().getName().equals(Settings.Instance.getGameActivityName()))
				{
					MiCommplatform.getInstance().onMainActivityDestory();
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				if(activity.getClass().getName().equals(Settings.Instance.getGameActivityName()))
				{
					MiCommplatform.getInstance().onMainActivityCreate(activity);
				}
			}
		});

        try
		{
			// Probes for the module class first; if it is absent, ClassNotFoundException is logged
			// and startup continues.
			Class.forName("com.talrator.modules.cmcc.CMCCModuleSingleton");
			CMCCModuleSingleton.getModule().start(application);
		}
		catch (ClassNotFoundException e)
		{
			Log.e("MySDK_Billing", "CMCC Module not present.");
		}

    }

	@Override
	public boolean isInitialized()
	{
		// Always false, since initializeChannel does no work for this channel.
		return false; // We don't do anything for Xiaomi when initializing channel.
	}

	@Override
	public void deinitializeChannel()
	{
		// Nothing to deinitialize here.
	}

	@Override
	public boolean exitOnDeinit()
	{
		return false;
	}

	@Override
	public boolean hasExitDialog()
	{
		return false; // Xiaomi does not have the exit dialog
	}

	@Override
	public void onActivityLifeCycle(int requestCode)
	{

	}

	@Override
	public void initializeChannel(Activity activity)
	{

	}
}
