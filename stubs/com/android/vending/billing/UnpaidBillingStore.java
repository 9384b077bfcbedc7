// Stand-in for the Play Store's billing service (a store: not rebuilt). It answers unpaid: it owns
// nothing, refuses every buy request, has nothing to consume, and gives the details only of the
// products that a test's own call put in its catalogue. Bind it as the Play Store would be bound.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnpaidBillingStore extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_NOT_OWNED = 8;
	private final Map<String, String> catalogue = new HashMap<String, String>();

	public void addProduct(String sku, String price) {
		try {
			// Holds only productId, type and price; the Play Store's details also carry title and
			// description.
			catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (catalogue.containsKey(sku)) details.add(catalogue.get(sku));
		}
		Bundle answer = response(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return response(BILLING_UNAVAILABLE);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = response(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ITEM_NOT_OWNED;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
