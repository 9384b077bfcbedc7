/*
 * Builds 300x250 ADG rectangle views and shows the ADG interstitial, passing its close on to the
 * caller's listener; the End rectangle reuses the ordinary rectangle's location id and size.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.view.View;

import com.socdm.d.adgeneration.ADG;

import jp.brinobex.Advertising.SplashAdManager;
import jp.brinobex.TownHouse.R;

/**
 * AdGeneration: the rectangles and the interstitial.
 */
public class AdGenerationHelper {
	public static View getAdRectangleView(Activity activity) {
		return new ADG(activity, activity.getString(R.string.AdGeneration_LocationId_Rectangle), 300, 250);
	}

	public static View getAdRectangleEndView(Activity activity) {
		return getAdRectangleView(activity);
	}

	public static void showInterstitial(Activity activity, final SplashAdManager.SplashAdListener listener) {
		// The Runnable is the only path to listener.onClose, so the caller hears of the close only
		// when ADG runs it.
		ADG.showInterstitial(activity, activity.getString(R.string.AdGeneration_LocationId_Interstitial), new Runnable() {
			public void run() {
				listener.onClose();
			}
		});
	}
}
