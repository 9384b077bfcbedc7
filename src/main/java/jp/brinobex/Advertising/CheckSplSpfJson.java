package jp.brinobex.Advertising;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import jp.brinobex.TownHouse.R;

/**
 * The ad settings that ship with the app (res/raw/splspf.json): which provider shows at each place
 * ("spl"), the rectangle types and the video type. Read once, on the first doOnCreate.
 */
public class CheckSplSpfJson {
	private static final String TAG = "CheckSplSpfJson";
	/**
	 * Null until doOnCreate runs; until then every getter throws NullPointerException.
	 */
	static JSONObject json = null;

	public static void doOnCreate(Context context) {
		// Read only once per process; later calls keep the first settings.
		if (json != null) return;
		try {
			InputStream in = context.getResources().openRawResource(R.raw.splspf);
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			json = new JSONObject(new String(data, "UTF-8"));
		} catch (IOException | JSONException e) {
			Log.e(TAG, "splspf.json: " + e);
			// A missing or broken file leaves an empty object, so every getter returns "0".
			json = new JSONObject();
		}
	}

	/** The provider set for a place, "0" when none is set. */
	public static String getValueSpl(String place) {
		JSONObject spl = json.optJSONObject("spl");
		return spl == null ? "0" : spl.optString(place, "0");
	}

	/**
	 * "0" when the key is missing.
	 */
	public static String getRectangleType() {
		return json.optString("rectangleType", "0");
	}

	public static String getRectangleEndType() {
		return json.optString("rectangleEndType", "0");
	}

	public static String getVideoType() {
		return json.optString("videoType", "0");
	}
}
