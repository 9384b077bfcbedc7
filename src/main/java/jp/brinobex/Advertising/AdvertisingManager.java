/*
 * Routes the hosting activity's lifecycle callbacks to the ad settings, the Flurry analytics
 * session, the scene's ad layout and the nend native banner. doOnCreate must run first, because it
 * loads the settings and initialises Flurry before doOnStart opens a session. The back key shows a
 * confirm dialog instead of its default action.
 */
package jp.brinobex.Advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import jp.brinobex.Advertising.Providers.NendNativeAdHelper;
import jp.brinobex.TownHouse.R;

/**
 * The activity's lifecycle for the ads and the analytics.
 */
public class AdvertisingManager {
	private static final String TAG = "AdvertisingManager";

	public static void doOnCreate(Activity activity, FrameLayout mainLayout) {
		Log.v(TAG, "doOnCreate");
		// The settings load before anything else in this method, and later calls return at once
		// because the loader keeps what it read.
		CheckSplSpfJson.doOnCreate(activity);
		FlurryAgent.init(activity, activity.getString(R.string.Flurry_ApiKey));
		SceneManager.doOnCreate(activity, mainLayout);
	}

	public static void doOnStart(Activity activity) {
		// Paired with doOnStop, so each start-to-stop span of the activity is one Flurry session.
		FlurryAgent.onStartSession(activity);
	}

	public static void doOnStop(Activity activity) {
		FlurryAgent.onEndSession(activity);
	}

	public static void doOnResume(Activity activity) {
		SceneManager.setNativeBannerVisible(activity);
	}

	public static void doOnPause(Activity activity) {
		// Stops the native banner's reloading while the activity is paused.
		NendNativeAdHelper.doOnPause();
	}

	public static void doOnDestroy(Activity activity) {
		NendNativeAdHelper.doOnDestroy();
	}

	public static void doOnWindowFocusChanged(Activity activity, boolean hasFocus) {
		SceneManager.doOnWindowFocusChanged(activity, hasFocus);
	}

	/** The back key's only way out: asks whether to quit. */
	public static void doOnBackPressed(final Activity activity) {
		// Only the positive button finishes the activity; the negative button and dismissing the
		// dialog leave the game running.
		new AlertDialog.Builder(activity)
				.setMessage("ゲームを終了しますか？")
				.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("いいえ", null)
				.show();
	}
}
