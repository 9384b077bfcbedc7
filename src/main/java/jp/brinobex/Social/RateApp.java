/*
 * Shows a yes/no dialog asking for a rating. Yes opens the store details page for the running
 * app's own package, taken from getPackageName, through an ACTION_VIEW intent. No only closes the
 * dialog.
 */
package jp.brinobex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks for a rating and opens the app's store page.
 */
public class RateApp {
	public static void showRateDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("このアプリを評価していただけますか？")
				.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						rate(activity);
					}
				})
				.setNegativeButton("いいえ", null)
				.show();
	}

	public static void rate(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
