// Stand-in for the nend SDK's ad view (an ad network: not rebuilt): the banner, the rectangle or
// one icon, drawn as the ad's size in one solid colour with the network's name.
package net.nend.android;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class NendAdView extends TextView {
	public NendAdView(Context context, int spotId, String apiKey, int widthDp, int heightDp) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
		setBackgroundColor(0xFFA5D6A7);
		setTextColor(0xFF000000);
		setGravity(Gravity.CENTER);
		setText("nend");
	}
}
