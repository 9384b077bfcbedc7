/*
 * Builds i-mobile ad views and shows its interstitial. The icon view stacks the requested number
 * of icon ads, all from the same icon spot, in one LinearLayout. The rectangles are 300x250 from
 * the rectangle spot, and the End variant reuses the ordinary one. The interstitial passes its
 * close on to the caller's listener.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

import jp.brinobex.Advertising.SplashAdManager;
import jp.brinobex.TownHouse.R;

/**
 * i-mobile: the icons, the rectangles and the interstitial.
 */
public class IMobileHelper {
	private static final String TAG = "IMobileHelper";

	/** icons of iconSize dp in a row (orientation 0) or a column; titleColor ("#RRGGBB") is used when the title shows. */
	public static View getAdIconView(Activity activity, int icons, int iconSize, boolean titleVisible, String titleColor, int orientation) {
		LinearLayout layout = new LinearLayout(activity);
		// Any orientation other than 0 gives a vertical column.
		layout.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		// With icons at 0 or below, the loop never runs and the layout comes back empty.
		for (int i = 0; i < icons; i++) {
			TextView icon = ImobileSdkAd.getAdView(activity, activity.getString(R.string.IMobile_SpotId_Icon), iconSize, iconSize);
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
			// titleColor must be valid whenever titleVisible is true; when titleVisible is false,
			// titleColor is never read.
			if (titleVisible) icon.setTextColor(Color.parseColor(titleColor));
			layout.addView(icon);
		}
		return layout;
	}

	public static View getAdRectangleView(Activity activity) {
		return ImobileSdkAd.getAdView(activity, activity.getString(R.string.IMobile_SpotId_Rectangle), 300, 250);
	}

	public static View getAdRectangleEndView(Activity activity) {
		return getAdRectangleView(activity);
	}

	public static void showInterstitial(Activity activity, final SplashAdManager.SplashAdListener listener) {
		ImobileSdkAd.showAd(activity, activity.getString(R.string.IMobile_SpotId_Interstitial), new Runnable() {
			public void run() {
				listener.onClose();
			}
		});
	}
}
