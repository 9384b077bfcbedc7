/*
 * Robolectric tests for in-app billing in TownHouse. Each launch binds an unpaid billing store as
 * the billing service. The game's callbacks are then read back, in order, from GameHost.calls. The
 * tests cover setup with and without the service, purchases that end without a verified item, the
 * order of prices, restore, stored purchase flags, and the routing of activity results by request
 * code.
 */
package jp.brinobex.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.UnpaidBillingStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import jp.brinobex.TownHouse.GameHost;
import jp.brinobex.TownHouse.R;
import jp.brinobex.TownHouse.TownHouse;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/** A purchase result for the first jewel, with the app's payload and a signature that no key made. */
	private static Intent purchaseResult(Context context) throws Exception {
		// The purchase JSON holds the product id, the app's payload and a token. It is sent with
		// response code 0, the billing API's OK value, so only the signature check can reject it.
		JSONObject purchase = new JSONObject().put("productId", context.getString(R.string.Purchase_Item__Jewel_1))
				.put("developerPayload", context.getString(R.string.Purchase_Payload)).put("purchaseToken", "token");
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
	}

	@Test
	public void launchSetsUpBillingAndQueriesTheInventory() {
		GameHost.launch(new UnpaidBillingStore());
		assertTrue(GameHost.logged("Query inventory was successful"));
	}

	@Test
	public void withoutBillingServiceSetupFailsAndTheGameGoesOn() {
		// With null, no billing service is bound and setup fails. Buying still ends with the
		// finish callback, and the activity keeps running.
		TownHouse activity = GameHost.launch(null).get();
		assertTrue(GameHost.logged("Problem setting up in-app billing"));
		TownHouse.buyItem("jewel");
		assertEquals(Collections.singletonList("didFinishBuyItemOperation(jewel)"), GameHost.calls);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unpaidOrUnverifiedPurchaseOnlyFinishesTheOperation() throws Exception {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		String jewel = activity.getString(R.string.Purchase_Item__Jewel_1);
		TownHouse.buyItem(jewel);
		// The unpaid store hands back no purchase, so the first buy reports only that the
		// operation finished.
		assertEquals(Collections.singletonList("didFinishBuyItemOperation(" + jewel + ")"), GameHost.calls);

		TownHouse.buyItem(jewel);
		((PurchaseActivity) activity).onActivityResult(10001, Activity.RESULT_OK, purchaseResult(activity));
		// The result passed in above carries a signature that no key made, so verification fails.
		// The third callback then has an empty item id, and no didBuyItem is recorded.
		assertTrue(GameHost.logged("Signature verification failed"));
		assertEquals(Arrays.asList("didFinishBuyItemOperation(" + jewel + ")", "didFinishBuyItemOperation(" + jewel + ")",
				"didFinishBuyItemOperation()"), GameHost.calls);
	}

	@Test
	public void storePricesComeInTheOrderAsked() {
		UnpaidBillingStore store = new UnpaidBillingStore();
		TownHouse activity = GameHost.launch(store).get();
		String jewel1 = activity.getString(R.string.Purchase_Item__Jewel_1);
		String jewel3 = activity.getString(R.string.Purchase_Item__Jewel_3);
		// Products are added in reverse order. The prices still come back with jewel 1 before
		// jewel 3, each price beside its own name.
		store.addProduct(jewel3, "¥360");
		store.addProduct(jewel1, "¥120");
		TownHouse.getStorePrices();
		assertEquals(Collections.singletonList("didGetPrices([" + jewel1 + ", " + jewel3 + "], [¥120, ¥360])"), GameHost.calls);
	}

	@Test
	public void restoreFinishes() {
		GameHost.launch(new UnpaidBillingStore());
		TownHouse.restore();
		assertEquals(Collections.singletonList("didFinishRestoreOperation()"), GameHost.calls);
	}

	@Test
	public void purchasedItemsReadTheirStoredFlags() throws Exception {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		// isPurchasedItem is private, so it is reached by reflection and invoked as a static
		// method with a null target.
		Method isPurchasedItem = PurchaseActivity.class.getDeclaredMethod("isPurchasedItem", int.class);
		isPurchasedItem.setAccessible(true);
		// Each id maps to its own preferences file, which holds a boolean under a key of the same
		// name. Id 3 has no mapping and stays false after the others are set.
		String[] keys = {"pref_unlimit_key", "pref_saveslot_value", "pref_sidestory_value"};
		int[] ids = {1, 2, 4};
		for (int i = 0; i < ids.length; i++) {
			assertFalse((Boolean) isPurchasedItem.invoke(null, ids[i]));
			activity.getSharedPreferences(keys[i], Context.MODE_PRIVATE).edit().putBoolean(keys[i], true).commit();
			assertTrue((Boolean) isPurchasedItem.invoke(null, ids[i]));
		}
		assertFalse((Boolean) isPurchasedItem.invoke(null, 3));
	}

	@Test
	public void onlyThePurchaseRequestCodeGoesToTheBillingHelper() throws Exception {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		((PurchaseActivity) activity).onActivityResult(10001, Activity.RESULT_CANCELED, null);
		// A cancelled 10001 result with no purchase started is not passed to the helper.
		assertFalse(GameHost.logged("handled by IABUtil"));
		TownHouse.buyItem("jewel");
		((PurchaseActivity) activity).onActivityResult(20001, Activity.RESULT_OK, null);
		// Request code 20001 is not the purchase code, so the helper ignores it. The result
		// instead reaches the game as continueToGame(true).
		assertFalse(GameHost.logged("handled by IABUtil"));
		assertEquals(Arrays.asList("didFinishBuyItemOperation(jewel)", "continueToGame(true)"), GameHost.calls);
		((PurchaseActivity) activity).onActivityResult(10001, Activity.RESULT_CANCELED, null);
		// Once a buy is pending, the same cancelled 10001 result is handled by the helper.
		assertTrue(GameHost.logged("handled by IABUtil"));
	}
}
