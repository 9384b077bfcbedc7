package jp.brinobex.Advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

import jp.brinobex.Advertising.Providers.NendNativeAdHelper;

/**
 * The native banner: a layout filling the parent with the banner at the top, centred.
 */
public class NativeAdManager {
	/**
	 * Each call makes a new native view, and only that newest one is the view NendNativeAdHelper
	 * pauses and resumes.
	 */
	public static RelativeLayout getBannerView(Activity activity) {
		return BannerManager.alignedLayout(activity, NendNativeAdHelper.getView(activity), RelativeLayout.ALIGN_PARENT_TOP);
	}
}
