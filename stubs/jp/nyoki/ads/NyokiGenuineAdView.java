// Stand-in for the Nyoki SDK's genuine-ad banner (an ad network: not rebuilt): a view of the ad's
// size in one solid colour with the network's name.
package jp.nyoki.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class NyokiGenuineAdView extends TextView {
	public NyokiGenuineAdView(Context context, String mediaId) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setWidth((int) (320 * density));
		setHeight((int) (50 * density));
		setBackgroundColor(0xFFFFF59D);
		setTextColor(0xFF000000);
		setGravity(Gravity.CENTER);
		setText("Nyoki");
	}
}
