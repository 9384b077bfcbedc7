/*
 * Wraps an ad view in a full-size RelativeLayout that pins it to one edge of the parent and
 * centres it horizontally, so other placements can reuse the helper with a different edge rule.
 */
package jp.brinobex.Advertising;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import jp.brinobex.Advertising.Providers.NendHelper;

/**
 * The bottom banner: a layout filling the parent with the banner at the bottom, centred.
 */
public class BannerManager {
	public static RelativeLayout getView(Activity activity) {
		return alignedLayout(activity, NendHelper.getNendBannerView(activity), RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	/**
	 * verb is a RelativeLayout rule such as ALIGN_PARENT_BOTTOM or ALIGN_PARENT_TOP, and the ad
	 * keeps its own wrap-content size while the outer layout fills its parent.
	 */
	static RelativeLayout alignedLayout(Activity activity, View ad, int verb) {
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(verb);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(ad, params);
		return layout;
	}
}
