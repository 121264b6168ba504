/*
 * Keeps ad and volume switches in static fields with fixed starting values, each read through a
 * static getter; the fields are package-visible, so other classes in com.valvobex can change them
 * at run time.
 */
package com.valvobex;

import java.util.Date;

/**
 * Plain ad and volume settings read by the two activities.
 */
public class AdPolicy
{
	/**
	 * Public and unset at start, so it stays null until some caller assigns it.
	 */
	public static Date lastLaunch;

	static boolean adjustVolume = true;
	static boolean adEnabled = true;
	static AdState adState = AdState.GDT;
	static boolean bannerEnabled = true;
	static AdState bannerState = AdState.ACTIVE;
	static boolean interstitialEnabled = true;
	static boolean spotEnabled = true;
	static AdState interstitialState = AdState.ACTIVE;

	public static boolean shouldAdjustVolume()
	{
		return adjustVolume;
	}

	public static boolean isAdEnabled()
	{
		return adEnabled;
	}

	public static AdState getAdState()
	{
		return adState;
	}

	public static boolean isBannerEnabled()
	{
		return bannerEnabled;
	}

	public static AdState bannerState()
	{
		return bannerState;
	}

	public static boolean isInterstitialEnabled()
	{
		return interstitialEnabled;
	}

	public static boolean isSpotEnabled()
	{
		return spotEnabled;
	}

	public static AdState interstitialState()
	{
		return interstitialState;
	}
}
