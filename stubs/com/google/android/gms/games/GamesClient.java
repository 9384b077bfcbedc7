// Stand-in for Google Play Games (a sign-in and leaderboard service: not rebuilt): sign-in succeeds,
// it keeps each leaderboard's best score, and gives the leaderboard screen's Intent.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class GamesClient {
	private static final Map<String, Long> bestScores = new HashMap<String, Long>();
	private boolean signedIn = false;

	public GamesClient(Context context) {
	}

	public void signIn() {
		signedIn = true;
	}

	public void signOut() {
		signedIn = false;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) bestScores.put(leaderboardId, score);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
		intent.putExtra("leaderboardId", leaderboardId);
		intent.putExtra("bestScore", bestScores.get(leaderboardId));
		return intent;
	}
}
