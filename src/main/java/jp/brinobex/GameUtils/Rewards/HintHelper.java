package jp.brinobex.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The hint alert: a dialog with the hint image assets/hint/<type><alertNo>.png and a close button.
 */
public class HintHelper {
	private static final String TAG = "HintHelper";

	public static void showHintAlert(Activity activity, String type, int alertNo) {
		ImageView image = new ImageView(activity);
		image.setAdjustViewBounds(true);
		// E.g. type "a" and alertNo 3 open hint/a3.png. The stream closes when the try block ends.
		try (InputStream in = activity.getAssets().open("hint/" + type + alertNo + ".png")) {
			image.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// Without the image the dialog still shows, holding only the close button.
			Log.e(TAG, "no hint image: " + e);
		}
		new AlertDialog.Builder(activity).setView(image).setPositiveButton("閉じる", null).show();
	}

	/** The hint alert starts no activity, so it has no result of its own to take. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
