/*
 * Builds a 300x250 nend native view from the same native spot as the banner; no reference is kept,
 * so its reloading is never paused here.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.view.View;

import net.nend.android.NendAdNativeView;

import jp.brinobex.TownHouse.R;

/**
 * nend's native rectangle.
 */
public class NendNativeRectAdHelper {
	public static View getNendRectangleView(Activity activity) {
		return new NendAdNativeView(activity, Integer.parseInt(activity.getString(R.string.Nend_SpotId_Native)),
				activity.getString(R.string.Nend_ApiKey), 300, 250);
	}
}
