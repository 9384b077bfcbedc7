/*
 * Parses the purchase JSON from the billing service and keeps the product id, the developer
 * payload and the purchase token. Through optString, each missing field becomes an empty string.
 */
package jp.brinobex.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and its signature.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		// Only JSON that will not parse throws; missing keys do not.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/**
	 * Package-private: consumeAsync reads the token to consume this purchase.
	 */
	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
