// Stand-in for the nend SDK's native ad view (an ad network: not rebuilt): a view of the ad's size
// in one solid colour with the network's name, whose reloading can be paused and resumed.
package net.nend.android;

import android.content.Context;
import android.util.Log;

public class NendAdNativeView extends NendAdView {
	private static final String TAG = "NendAdNativeView";

	public NendAdNativeView(Context context, int spotId, String apiKey, int widthDp, int heightDp) {
		super(context, spotId, apiKey, widthDp, heightDp);
		setText("nend native");
	}

	public void pauseReloading() {
		Log.v(TAG, "pause reloading");
	}

	public void resumeReloading() {
		Log.v(TAG, "resume reloading");
	}
}
