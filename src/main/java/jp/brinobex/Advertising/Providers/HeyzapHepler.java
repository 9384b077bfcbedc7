/*
 * Shows the Heyzap interstitial on the given activity and gives no callback to the caller.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;

import com.heyzap.sdk.ads.InterstitialAd;

/**
 * Heyzap: the house interstitial.
 */
public class HeyzapHepler {
	public static void showInterstitialHouseAd(Activity activity) {
		InterstitialAd.display(activity);
	}
}
