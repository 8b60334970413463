/*
 * Starts the Mimo SDK once per process and reads values from the application's manifest meta-data.
 * initializeSDK gathers app ID, key and token from meta-data. It turns on debug and staging mode
 * when 'xiaomi_debug' reads as "true", calls MimoSdk.init, and then sets the static flag that
 * isInitialized reports. getValueFromManifest is the shared lookup the other ad classes use for
 * their unit IDs.
 */
package com.talrator.advertising;

import android.app.Application;
import android.content.pm.PackageManager;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;

public class XiaomiAdInit {
    /**
     * Set right after MimoSdk.init returns, whichever listener callback fires later, so it records
     * that init was requested.
     */
    private static boolean initialized = false;

    /**
     * Being synchronized, two concurrent callers cannot both pass the flag check and call
     * MimoSdk.init twice.
     */
    public static synchronized void initializeSDK(Application app) {
        if (initialized) {
            return;
        }

        Log.i("MySDK_Ads", "Initialize Xiaomi ads sdk");
        // Any of these three keys that is missing arrives here as null and is passed to
        // MimoSdk.init unchanged.
        String appId = getValueFromManifest(app, "ads_app_id");
        String apiKey = getValueFromManifest(app,"ads_app_key");
        String token = getValueFromManifest(app, "ads_app_token");

        boolean debug = false;

        try {
            String metavalue = getValueFromManifest(app, "xiaomi_debug");
            // Only the exact lowercase string "true" enables debug: a boolean meta-data true
            // becomes "true" through String.valueOf, while a missing key gives null and leaves
            // debug false.
            debug = "true".equals(metavalue);

        } catch (Exception e) {
            Log.e("MySDK_Ads", "Failed to get Xiaomi debug setting from manifest, defaulting to false");
        }

        if (debug) {
            Log.w("MySDK_Ads", "Turning Xiaomi ads debug & stage on");
            MimoSdk.setDebug(true);
            MimoSdk.setStaging(true);
        }

        MimoSdk.init(app, appId, apiKey, token, new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                Log.i("MySDK_Ads", "Xiaomi ad SDK is initialized successfully.");
                // init success
            }

            @Override
            public void onSdkInitFailed() {
                Log.e("MySDK_Ads", "Xiaomi ad SDK initialization failed.");
                // init fail
            }
        });

        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    protected static String getValueFromManifest(Application app, String key){
        String retval = null;
        Log.i("MySDK_Ads", "Xiaomi AdSystemWrapper: Get value from manifest for key " + key);
        try{
            // Non-string meta-data is converted with String.valueOf, so an integer value 42 is
            // returned as "42"; when the app has no meta-data block, metaData is null and the
            // NullPointerException below is caught.
            Object value = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            if(value == null){
                retval = null;
            }else{
                retval = String.valueOf(value);
            }
        }catch(PackageManager.NameNotFoundException e){
            Log.e("MySDK_Channel", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            ExceptionHandler.HandleException(XiaomiAdInit.class.getName(), "getMetavalue", e, true);
            retval = null;
        }catch(NullPointerException e){
            Log.e("MySDK_Channel", "Failed to load meta-data, NullPointer: " + e.getMessage());
            ExceptionHandler.HandleException(XiaomiAdInit.class.getName(), "getMetavalue", e, true);
            retval = null;
        }

        // Callers get null for a missing key or a failed lookup alike, so they cannot tell the two
        // apart.
        Log.i("MySDK_Ads", "Xiaomi AdSystemWrapper: Returning value " + retval + " for key " + key);
        return retval;
    }
}
