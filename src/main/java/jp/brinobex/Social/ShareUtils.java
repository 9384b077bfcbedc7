package jp.brinobex.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens a URL, and Twitter's composer with a text and an image.
 */
public class ShareUtils {
	private static final String TAG = "ShareUtils";

	public static void launchUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void launchTwitterWithMessage(Activity activity, String message) {
		activity.startActivity(getTwitterIntent(message, null));
	}

	public static void launchTwitterWithImage(Activity activity, String message, String filePath) {
		activity.startActivity(getTwitterIntent(message, filePath));
	}

	/** Twitter's composer with the message, and the image file when filePath is not null. */
	public static Intent getTwitterIntent(String message, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// setPackage sends this intent only to the Twitter app, so no app chooser appears.
		intent.setPackage("com.twitter.android");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		if (filePath == null) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		}
		return intent;
	}
}
