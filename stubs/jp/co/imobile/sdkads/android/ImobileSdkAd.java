// Stand-in for the i-mobile SDK (an ad network: not rebuilt): icons and the rectangle as views of the
// ad's size in one solid colour with the network's name; the interstitial as a dialog with such a
// view and a close button, which tells the caller when it closes.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class ImobileSdkAd {
	public static TextView getAdView(Context context, String spotId, int widthDp, int heightDp) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView view = new TextView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
		view.setBackgroundColor(0xFF90CAF9);
		view.setTextColor(0xFF000000);
		view.setGravity(Gravity.CENTER);
		view.setText("i-mobile");
		return view;
	}

	public static void showAd(Activity activity, String spotId, final Runnable onClose) {
		new AlertDialog.Builder(activity)
				.setView(getAdView(activity, spotId, 300, 250))
				.setPositiveButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						onClose.run();
					}
				})
				.show();
	}
}
