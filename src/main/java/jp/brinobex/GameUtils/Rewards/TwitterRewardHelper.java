/*
 * Opens the share intent from ShareUtils for result under RC_TWITTER, then tells
 * TownHouse.continueToGame whether the result came back RESULT_OK. The activity must forward its
 * onActivityResult here for the reward to go through.
 */
package jp.brinobex.GameUtils.Rewards;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import jp.brinobex.Social.ShareUtils;
import jp.brinobex.TownHouse.TownHouse;

/**
 * Twitter's composer, opened for result: posting is the reward that lets the game go on.
 */
public class TwitterRewardHelper {
	private static final String TAG = "TwitterRewardHelper";
	/**
	 * Results under any other request code are ignored, so this value must differ from every other
	 * request code the activity forwards here.
	 */
	static final int RC_TWITTER = 20001;

	public static void launchTwitter(Activity activity, String message) {
		launchTwitter(activity, message, null);
	}

	public static void launchTwitter(Activity activity, String message, String filePath) {
		activity.startActivityForResult(ShareUtils.getTwitterIntent(message, filePath), RC_TWITTER);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_TWITTER) return;
		Log.v(TAG, "onActivityResult:" + resultCode);
		// Any result other than RESULT_OK, RESULT_CANCELED included, passes false.
		TownHouse.continueToGame(resultCode == Activity.RESULT_OK);
	}
}
