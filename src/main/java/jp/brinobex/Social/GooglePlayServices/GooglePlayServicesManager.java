/*
 * Holds one Play Games client for the activity, signing in on start and out on stop. The
 * leaderboard opens only when signed in; otherwise a sign-in starts. Every entry point checks for
 * the client, so calls before doOnCreate or after doOnDestroy do nothing.
 */
package jp.brinobex.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

import jp.brinobex.TownHouse.R;

/**
 * Play Games: sign-in over the activity's lifecycle, and the world leaderboard.
 */
public class GooglePlayServicesManager {
	private static final String TAG = "GooglePlayServicesManager";
	/**
	 * Request codes for the activities started here; doOnActivityResult acts only on RC_SIGN_IN.
	 */
	static final int RC_SIGN_IN = 9001;
	static final int RC_LEADERBOARD = 9002;
	private static GamesClient client = null;

	public static void doOnCreate(Activity activity) {
		client = new GamesClient(activity);
	}

	public static void doOnStart(Activity activity) {
		if (client != null) client.signIn();
	}

	public static void doOnStop(Activity activity) {
		if (client != null) client.signOut();
	}

	public static void doOnDestroy(Activity activity) {
		client = null;
	}

	public static void doOnActivityResult(int requestCode, int resultCode, Intent data) {
		// When the sign-in activity returns OK, signIn is called again on the same client.
		if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK && client != null) {
			Log.v(TAG, "signed in, signing in again");
			client.signIn();
		}
	}

	public static void showWorldLeaderboard(Activity activity) {
		if (client == null) return;
		if (client.isSignedIn()) {
			activity.startActivityForResult(client.getLeaderboardIntent(activity.getString(R.string.Leaderboard_Id)), RC_LEADERBOARD);
		} else {
			client.signIn();
		}
	}

	public static void pushAcomplishements(Activity activity, long score, int stageNo) {
		// While signed out, the score is dropped, not queued.
		if (client != null && client.isSignedIn()) {
			client.submitScore(activity.getString(R.string.Leaderboard_Id), score);
		}
	}
}
