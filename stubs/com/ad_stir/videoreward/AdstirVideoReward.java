// Stand-in for the AdStir SDK's reward video (an ad network: not rebuilt): load() reports onLoad,
// canShow() is true once loaded until shown, showRewardVideo() plays nothing and reports start,
// finish, reward and close, all on the main looper.
package com.ad_stir.videoreward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdstirVideoReward {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int spotNo;
	private AdstirVideoRewardListener listener;
	private boolean loaded = false;

	public static void setMediaUserID(String userId) {
	}

	public static void init(Activity activity, String mediaId, int[] spotIds) {
	}

	public AdstirVideoReward(Activity activity, String mediaId, int spotNo) {
		this.spotNo = spotNo;
	}

	public void setAdstirVideoRewardListener(AdstirVideoRewardListener listener) {
		this.listener = listener;
	}

	public void load() {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				listener.onLoad(spotNo);
			}
		});
	}

	public boolean canShow() {
		return loaded;
	}

	public void showRewardVideo() {
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onStart(spotNo);
				listener.onFinished(spotNo);
				listener.onReward(spotNo);
				listener.onClose(spotNo);
			}
		});
	}
}
