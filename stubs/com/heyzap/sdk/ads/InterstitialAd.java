// Stand-in for the Heyzap SDK's interstitial (an ad network: not rebuilt): the house interstitial as a
// dialog with a view of the ad's size in one solid colour with the network's name, and a close button.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	public static void display(Activity activity) {
		TextView view = new TextView(activity);
		view.setHeight((int) (250 * activity.getResources().getDisplayMetrics().density));
		view.setBackgroundColor(0xFFCE93D8);
		view.setTextColor(0xFF000000);
		view.setGravity(Gravity.CENTER);
		view.setText("Heyzap");
		new AlertDialog.Builder(activity).setView(view).setPositiveButton("Close", null).show();
	}
}
