/*
 * Stand-in for the MobileCore ad SDK, which no package registry serves. It shows no ads and
 * opens no market: each call writes one log line naming itself.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class MobileCore {

	private static final String TAG = "MobileCore";
	private static boolean directToMarketReady = false;

	public static enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	public static enum AD_UNITS {
		OFFERWALL, DIRECT_TO_MARKET
	}

	public static void init(Activity activity, String developerHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		directToMarketReady |= Arrays.asList(adUnits).contains(AD_UNITS.DIRECT_TO_MARKET);
		Log.i(TAG, "init " + developerHash + " " + logType + " " + Arrays.toString(adUnits));
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		Log.i(TAG, "showOfferWall " + activity.getClass().getSimpleName());
		if (callback != null) {
			callback.onConfirmation(CallbackResponse.TYPE.CLOSED);
		}
	}

	public static boolean isDirectToMarketReady() {
		Log.i(TAG, "isDirectToMarketReady " + directToMarketReady);
		return directToMarketReady;
	}

	public static void directToMarket(Activity activity) {
		Log.i(TAG, "directToMarket " + activity.getClass().getSimpleName());
	}
}
