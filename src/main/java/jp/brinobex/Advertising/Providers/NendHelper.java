/*
 * Builds nend ad views from a spot id string resource and the shared API key: a 320x50 banner,
 * 300x250 rectangles and a strip of 57x57 icons. Each spot id is stored as a string but must parse
 * as an integer.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import net.nend.android.NendAdView;

import jp.brinobex.TownHouse.R;

/**
 * nend: the bottom banner, the rectangles and the icons.
 */
public class NendHelper {
	private static final String TAG = "NendHelper";

	public static View getNendBannerView(Activity activity) {
		return newAdView(activity, R.string.Nend_SpotId_Banner, 320, 50);
	}

	public static View getNendRectangleAd(Activity activity) {
		return newAdView(activity, R.string.Nend_SpotId_Rectangle, 300, 250);
	}

	public static View getNendRectangleEndAd(Activity activity) {
		// Uses the same spot and size as getNendRectangleAd, so each call gives a separate view of
		// the ordinary rectangle.
		return newAdView(activity, R.string.Nend_SpotId_Rectangle, 300, 250);
	}

	/** icons of 57dp in a row (orientation 0) or a column; the title colour is used when the title shows. */
	public static View getNendIconLayout(Activity activity, int icons, boolean titleVisible, int titleColor, int orientation) {
		LinearLayout layout = new LinearLayout(activity);
		// Any nonzero orientation gives a vertical column; with icons at 0 or below, the layout
		// comes back empty.
		layout.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		for (int i = 0; i < icons; i++) {
			NendAdView icon = newAdView(activity, R.string.Nend_SpotId_Icon, 57, 57);
			if (titleVisible) icon.setTextColor(titleColor);
			layout.addView(icon);
		}
		return layout;
	}

	private static NendAdView newAdView(Activity activity, int spotId, int widthDp, int heightDp) {
		// Integer.parseInt throws NumberFormatException if the spot id resource is not a decimal
		// integer, so a bad resource fails here, when the view is built.
		return new NendAdView(activity, Integer.parseInt(activity.getString(spotId)),
				activity.getString(R.string.Nend_ApiKey), widthDp, heightDp);
	}
}
