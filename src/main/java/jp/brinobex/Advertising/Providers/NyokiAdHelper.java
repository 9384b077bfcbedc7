/*
 * Shows or hides one Nyoki genuine-ad view, pinned to the top centre of the activity's content and
 * kept in a static field.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import jp.nyoki.ads.NyokiGenuineAdView;

import jp.brinobex.TownHouse.R;

/**
 * Nyoki's genuine-ad banner at the top of the screen: shown on request, hidden when one is shown.
 */
public class NyokiAdHelper {
	private static NyokiGenuineAdView genuineAd = null;

	public static void showGenuineAd(Activity activity, boolean visible) {
		if (visible) {
			// A new view is built and added when none exists or the stored one belongs to another
			// activity, such as a recreated one. Otherwise the same view is shown again, so
			// repeated calls add no duplicates.
			if (genuineAd == null || genuineAd.getContext() != activity) {
				genuineAd = new NyokiGenuineAdView(activity, activity.getString(R.string.Nyoki_MediaId));
				activity.addContentView(genuineAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			}
			genuineAd.setVisibility(View.VISIBLE);
		} else if (genuineAd != null && genuineAd.getVisibility() == View.VISIBLE) {
			genuineAd.setVisibility(View.GONE);
		}
	}
}
