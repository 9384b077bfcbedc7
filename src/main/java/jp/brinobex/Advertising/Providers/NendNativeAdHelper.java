/*
 * Keeps the most recently built nend native banner in a static field so that lifecycle calls can
 * pause and resume its reloading. Each getView replaces the stored view, and doOnDestroy pauses it
 * and drops the reference. Calls made before any getView do nothing.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.view.View;

import net.nend.android.NendAdNativeView;

import jp.brinobex.TownHouse.R;

/**
 * nend's native banner; its reloading stops while the game is paused or has no focus.
 */
public class NendNativeAdHelper {
	private static final String TAG = "NendNativeAdHelper";
	/**
	 * Holds only the latest view, so pause and resume no longer reach a view handed out by an
	 * earlier getView.
	 */
	private static NendAdNativeView nativeView = null;

	public static View getView(Activity activity) {
		nativeView = new NendAdNativeView(activity, Integer.parseInt(activity.getString(R.string.Nend_SpotId_Native)),
				activity.getString(R.string.Nend_ApiKey), 320, 50);
		nativeView.resumeReloading();
		return nativeView;
	}

	public static void doOnPause() {
		if (nativeView != null) nativeView.pauseReloading();
	}

	public static void doOnResume() {
		if (nativeView != null) nativeView.resumeReloading();
	}

	public static void doOnWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			doOnResume();
		} else {
			doOnPause();
		}
	}

	public static void doOnDestroy() {
		doOnPause();
		nativeView = null;
	}
}
