/*
 * Builds an image banner stretched to its bounds (FIT_XY ignores the aspect ratio); a tap sends
 * the HouseAd_Url string resource in an ACTION_VIEW intent, and whichever app handles that URL
 * opens it.
 */
package jp.brinobex.Advertising.Providers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import jp.brinobex.TownHouse.R;

/**
 * The house banner: a tap opens the house app's page.
 */
public class HouseAdHelper {
	public static View getView(final Activity activity) {
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.house_banner);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.HouseAd_Url))));
			}
		});
		return view;
	}
}
