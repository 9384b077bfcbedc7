/*
 * Logs Flurry events, either as a plain named event or as a "GameCount" event whose count
 * parameter holds the number as a decimal string, e.g. 12 becomes "12".
 */
package jp.brinobex.Advertising.Providers;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry's events.
 */
public class FlurryHelper {
	public static void reportFlurryWithGameCount(int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(count));
		FlurryAgent.logEvent("GameCount", params);
	}

	public static void reportFlurryWithEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}
}
