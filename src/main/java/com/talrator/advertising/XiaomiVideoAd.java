/*
 * Adapts a Xiaomi reward video worker to the game's RewardedVideoAd interface and passes the
 * worker's callbacks on to a RewardedVideoAdListener. The constructor creates a worker and starts
 * loading it when an ad id is given. show() and isLoaded() create or reload the worker on demand,
 * and a completed video starts a fresh load. The loading and waitingForResult flags are set here
 * and cleared by worker callbacks, so the class can tell a load failure from a playback failure
 * and skip a second load while one is pending. setRewardedVideoAdListener must be called before
 * show(), because show() uses the listener without a null check.
 */
package com.talrator.advertising;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.xiaomi.ad.common.pojo.AdType;

public class XiaomiVideoAd implements RewardedVideoAd, MimoRewardVideoListener
{
	private Activity activity;

	private String adId;
	/**
	 * True only from show() until the video completes, is dismissed or fails, or show() throws.
	 * onAdFailed uses it to tell a failure during playback from a failure while loading, and
	 * onAdDismissed to tell a close before the end.
	 */
	private boolean waitingForResult = false;
	private RewardedVideoAdListener listener;
	private IRewardVideoAdWorker rewardVideoAd;
	/**
	 * Passed unchanged to onComplete; stays null if setRewards was never called.
	 */
	private Reward[] rewards;
	/**
	 * True from the load() call until onAdLoaded, or until a failure outside playback; isLoaded
	 * reads it so it does not start a second load.
	 */
	boolean loading = false;
	

	public XiaomiVideoAd(Activity activity, String adId)
	{
		this.activity = activity;
		this.adId = adId;

		// With no id the worker stays null; show() and isLoaded() later retry creation with the
		// same id.
		if(adId == null || adId.isEmpty())
		{
			Log.i("MySDK_Ads", "Xiaomi Video Ad ID is empty. Video ads not initialized.");
		}
		else
		{
			initAndLoadXiaomiVideo();
		}
	}
	
	@Override
	public void show()
	{
		if(rewardVideoAd == null)
		{
			Log.w("MySDK_Ads", "Trying to show Xiaomi video ad but rewardVideoAd is null!");

			// The reload prepares a later attempt, but this call still reports a cancel to the
			// game.
			initAndLoadXiaomiVideo(); //reload

			// Assume we had a problem to show the ad
			listener.onCancel();

			return;
		}

		// Unlike isLoaded, this branch does not start a reload.
		if(!rewardVideoAd.isReady())
		{
			Log.w("MySDK_Ads", "Trying to show Xiaomi video ad but rewardVideoAd is not ready!");

			// Assume we had a problem to show the ad
			listener.onCancel();

			return;
		}

		try
		{
			// Set before show() so a callback fired during show() already sees playback in
			// progress.
			waitingForResult = true;
			rewardVideoAd.show();
		}
		catch(Exception e)
		{
			Log.e("MySDK_Ads", "Exception when showing Xiaomi Rewarded Video. Unable to show.");
			waitingForResult = false;
			ExceptionHandler.HandleException(this.getClass().getName(), "initAndLoadXiaomiVideo", e, true);
			// -2 marks an exception thrown by show(); onAdFailed reports SDK playback failures as
			// -1.
			listener.onError(-2, "Exception in Xiaomi system when trying to show video."); // Exception is reported. Tell the game that there is an error.
		}
	}

	@Override
	public boolean isLoaded()
	{
		if(rewardVideoAd == null)
		{
			Log.w("MySDK_Ads", "Trying to check if Xiaomi ad is loaded but rewardVideoAd is null!");

			initAndLoadXiaomiVideo(); //reload

			return false;
		}

		boolean ready = rewardVideoAd.isReady();

		if(ready)
		{
			// all good
		}
		else if(!loading)
		{
			// Not ready and no load pending, for example after a failed load: start a new load and
			// return false this time. A later call returns true once the worker reports ready.
			initAndLoadXiaomiVideo(); // reload
		}

		return ready;
	}

	@Override
	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		Log.i("MySDK_Ads", "RewardedVideo setRewardedVideoAdListener() called.");
		this.listener = listener;
	}

	@Override
	public void setRewards(Reward[] rewards)
	{
		Log.i("MySDK_Ads", "RewardedVideo setRewards() called.");
		this.rewards = rewards;
	}

	private void initAndLoadXiaomiVideo()
	{
		try
		{
			// Each call gets a worker from the factory and registers this object as its listener.
			// If the factory throws, the field keeps the previous worker, and the load below runs
			// on that one.
			rewardVideoAd = AdWorkerFactory.getRewardVideoAdWorker(activity.getApplicationContext(), adId, AdType.AD_REWARDED_VIDEO);
			rewardVideoAd.setListener(this);
		}
		catch(Exception e)
		{
			Log.e("MySDK_Ads", "Exception when initialising Xiaomi Rewarded Video. Unable to initialize.");
			ExceptionHandler.HandleException(this.getClass().getName(), "initAndLoadXiaomiVideo", e, true);
		}

		Log.i("MySDK_Ads", "Start loading Xiaomi video ad");

		if(rewardVideoAd != null)
		{
			try
			{
				// Set before load() so isLoaded cannot start an overlapping load; reset if load()
				// throws.
				loading = true;
				rewardVideoAd.load();
			}
			catch(Exception e)
			{
				loading = false;
				Log.e("MySDK_Ads", "Exception when initialising Xiaomi Rewarded Video. Unable to initialize.");
				ExceptionHandler.HandleException(this.getClass().getName(), "initAndLoadXiaomiVideo", e, true);
			}
		}
	}

	@Override
	public void onVideoStart()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onVideoStart()");
		listener.onStarted();
	}

	@Override
	public void onVideoPause()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onVideoPause()");
	}

	@Override
	public void onVideoComplete()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onVideoComplete()");
		waitingForResult = false;

		if (listener != null)
		{
			listener.onComplete(rewards);
		}

		// Starts loading the next video right after the reward, so the next show() can find one
		// ready.
		initAndLoadXiaomiVideo();
	}

	@Override
	public void onAdPresent()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onAdPresent()");
	}

	@Override
	public void onAdClick()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onAdClick()");
	}

	@Override
	public void onAdDismissed()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onAdDismissed()");

		// Dismissed before the video completed: the game hears a cancel.
		if(waitingForResult && listener != null)
		{
			listener.onCancel();
		}
		// Cleared in both cases so a later dismiss cannot report a second cancel.
		waitingForResult = false;
	}

	@Override
	public void onAdFailed(String message)
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onAdFailed(): " + message);

		// A failure during playback goes to the game as error -1. Any other failure counts as a
		// load failure and clears loading, so the next isLoaded retries.
		if(waitingForResult)
		{
			waitingForResult = false;
			
			if(listener != null)
			{
				listener.onError(-1, message);
			}
		}
		else
		{
			loading = false;
		}
	}

	@Override
	public void onAdLoaded(int count)
	{
		// Only the flag is cleared; readiness is still read from isReady().
		loading = false;

		Log.i("MySDK_Ads", "Xiaomi rewarded video onAdLoaded()");
		Log.i("MySDK_Ads", "Xiaomi rewarded video loaded " + count + " videos");
	}

	@Override
	public void onStimulateSuccess()
	{
		Log.i("MySDK_Ads", "Xiaomi rewarded video onStimulateSuccess()");
	}

	public void destroy() throws Exception
	{
		// No-op when no worker was ever created; an exception from recycle() reaches the caller.
		if(rewardVideoAd == null)
		{
		    return;
        }

		rewardVideoAd.recycle();
	}
}
