// Stand-in for the AdGeneration SDK (an ad network: not rebuilt): the rectangle as a view of the ad's
// size in one solid colour with the network's name; the interstitial as a dialog with such a view
// and a close button, which tells the caller when it closes.
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class ADG extends TextView {
	public ADG(Context context, String locationId, int widthDp, int heightDp) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
		setBackgroundColor(0xFFFFCC80);
		setTextColor(0xFF000000);
		setGravity(Gravity.CENTER);
		setText("AdGeneration");
	}

	public static void showInterstitial(Activity activity, String locationId, final Runnable onClose) {
		new AlertDialog.Builder(activity)
				.setView(new ADG(activity, locationId, 300, 250))
				.setPositiveButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						onClose.run();
					}
				})
				.show();
	}
}
