package jp.brinobex.Advertising;

import android.app.Activity;
import android.util.Log;

import jp.brinobex.Advertising.Providers.AdGenerationHelper;
import jp.brinobex.Advertising.Providers.IMobileHelper;

/**
 * The optional interstitials: the provider set at a place shows its interstitial, and the listener
 * is told when it closes; where none is set ("0"), nothing shows and the listener is told at once.
 */
public class SplashAdManager {
	private static final String TAG = "SplashAdManager";

	public interface SplashAdListener {
		void onClose();
	}

	public static void showOptionalAdRank(Activity activity, SplashAdListener listener) {
		show(activity, "optionalAdRank", listener);
	}

	public static void showOptionalAd(Activity activity, int scene, SplashAdListener listener) {
		// The place name carries the scene number, e.g. scene 2 reads "optionalAd2".
		show(activity, "optionalAd" + scene, listener);
	}

	/**
	 * Shows i-mobile whatever the settings say.
	 */
	public static void showIMobileOptionalAd(Activity activity, SplashAdListener listener) {
		IMobileHelper.showInterstitial(activity, listener);
	}

	private static void show(Activity activity, String place, SplashAdListener listener) {
		// Loads the settings if needed, so this works even before AdvertisingManager.doOnCreate.
		CheckSplSpfJson.doOnCreate(activity);
		String type = CheckSplSpfJson.getValueSpl(place);
		Log.v(TAG, place + ":" + type);
		// "I" and "G" match in either case. Every other value, "0" included, calls onClose at
		// once.
		if (type.equalsIgnoreCase("I")) {
			IMobileHelper.showInterstitial(activity, listener);
		} else if (type.equalsIgnoreCase("G")) {
			AdGenerationHelper.showInterstitial(activity, listener);
		} else {
			listener.onClose();
		}
	}
}
