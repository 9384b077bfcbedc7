/*
 * Runs Google Play in-app billing for a Cocos2d-x game and reports results to native code through
 * static native callbacks. onCreate builds the shared static IabHelper and starts asynchronous
 * setup, which then queries inventory. buyItem launches a purchase flow whose result comes back
 * through onActivityResult to mPurchaseFinishedListener, which checks the developer payload,
 * reports the bought SKU and consumes it. getStorePrices asks the billing service for the prices
 * of five product IDs read from string resources, and restore reports completion without querying
 * anything. onDestroy disposes of the helper and sets it to null, and the listeners check for null
 * so that late callbacks stop quietly.
 */
package jp.brinobex.Purchase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import jp.brinobex.TownHouse.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isPurchasedItem の index:[1=>無制限ステージ,2=>セーブスロット拡張,4=>サイドストーリー]
 */
public class PurchaseActivity extends Cocos2dxActivity {

	private static final String TAG = PurchaseActivity.class.getSimpleName();
	private static final Boolean debug_reset = false;

	private static final String PREF_UNLIMIT_KEY = "pref_unlimit_key";			//  無制限ステージの購入権
	private static final String PREF_SAVESLOT_KEY = "pref_saveslot_value";		//  セーブスロット拡張の購入権
	private static final String PREF_SIDESTORY_KEY = "pref_sidestory_value";	//  サイドストーリー追加の購入権

	/**
	 * Loaded from resources in onCreate, attached to each purchase and compared in
	 * verifyDeveloperPayload; it stays null until onCreate has run.
	 */
	static private String payload = null;
	/**
	 * Request code for the purchase activity, which handleActivityResult uses to recognise the
	 * billing result.
	 */
	private static final int RC_REQUEST = 10001;
	/**
	 * Static so that the static entry points and the listeners share one helper; onDestroy sets it
	 * to null, and the listeners treat that as disposed.
	 */
	private static IabHelper mHelper;
	/**
	 * Set by buyItem before launching so that failure paths can still name the item in the finish
	 * callback; reset to empty after each handled outcome.
	 */
	private static String currentItemId = "";	//	購入実行中のＩＤを保持
	/**
	 * @param item itemID
	 */
	public native static void appStoreUtilCallbackDidBuyItem(final String item);
	/**
	 * @param itemID itemID
	 */
	public native static void appStoreUtilCallbackDidFinishBuyItemOperation(final String itemID);
	public native static void appStoreUtilCallbackDidFinishRestoreOperation();
	public native static void appStoreUtilCallbackDidRestore(int result);
	public native static void appStoreUtilCallbackDidGetPrices(String[] names, String[] prices);
	public native static void addRewardPoint(int point);
	public native static String getGoodiaAPIHost();

	private static boolean getPreference(String key) {
		// Each flag lives in its own preferences file named after the key and is stored under that
		// same key; an unset flag reads as false.
		SharedPreferences settings = Cocos2dxActivity.getContext().getSharedPreferences(key, MODE_PRIVATE); // 0 - for private mode
		boolean value = settings.getBoolean(key, false);
		return value;
	}

	private static void setPreference(String key, boolean value) {
		SharedPreferences pref = Cocos2dxActivity.getContext().getSharedPreferences(key,MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value has been stored by the time this returns.
		editor.commit();
	}

	/**
	 * itemIDを検査し該当商品の購入状態を選定し boolean型で取得可能
	 * @param itemID
	 */
	private static boolean isPurchasedItem(int itemID) {
		// Maps item numbers 1, 2 and 4 to their flags; any other number, such as 3, reports not
		// purchased.
		if (1==itemID) {
			return getPreference(PREF_UNLIMIT_KEY);		//　無限ステージ
		}
		else if (2==itemID) {
			return getPreference(PREF_SAVESLOT_KEY);	//  セーブスロット拡張
		}
		else if (4==itemID) {
			return getPreference(PREF_SIDESTORY_KEY);	//  サイドストーリー追加
		}
		else
			return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payload = getResources().getString(R.string.Purchase_Payload);
		String base64EncodedPublicKey = getResources().getString(R.string.Purchase_App_LicenceKey );

		// Fails fast on a placeholder licence key or an unchanged sample package name, before any
		// billing setup starts.
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException(
					"Please put your app's public key in MainActivity.java. See README.");
		}
		if (getPackageName().startsWith("com.example")) {
			throw new RuntimeException(
					"Please change the sample's package name! See README.");
		}
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener will be
		// called once setup completes.
		Log.d(TAG, "Starting setup.");
		// On success, setup queries the items already owned, and that listener only logs the
		// outcome, so nothing here restores purchase flags from the inventory.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful:" + result);
		}
	};

	/**
	 * True when the inventory holds a purchase record for the given SKU.
	 */
	private static boolean isPurchased(Inventory inventory, String SKU) {
		Purchase data = inventory.getPurchase(SKU);

		if (data != null) {
			return true;
		} else {
			return false;
		}
	}

	// Callback for when a purchase is finished
	/**
	 * 課金のフロー完了後の実行クラス
	 */
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			Log.d(TAG, "Purchase current itemID: " + currentItemId);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				// Each failure exit still reports the finish with the remembered item ID, so
				// native code gets a finish callback for these failures, and then clears it.
				Log.e(TAG, "Error mHelper:null" + result);
				// 課金に失敗しても動作としては正しい
				appStoreUtilCallbackDidFinishBuyItemOperation(currentItemId);
				currentItemId = "";
				return;
			}
			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing:" + result);

				// 課金に失敗しても動作としては正しい(ユーザによるキャンセルは失敗扱い)
				appStoreUtilCallbackDidFinishBuyItemOperation(currentItemId);
				currentItemId = "";
				return;
			}

			// A payload that differs from the resource value is handled as a failed purchase, and
			// the purchase is not consumed.
			if (!PurchaseActivity.verifyDeveloperPayload(purchase)) {
				Log.e(TAG, "Error purchasing. Authenticity verification failed.");

				// 課金に失敗した場合
				appStoreUtilCallbackDidFinishBuyItemOperation(currentItemId);
				currentItemId = "";
				return;
			}

			if (result.isSuccess()) {
				Log.d(TAG, "Query inventory was successful:" + result);

				Log.d(TAG, "Purchase successful: purchase.getSku() = "
						+ purchase.getSku());

				//	***** store.xmlより読み込み＞ここから *****

				String item = "";

				//	Jewel01
				item = getContext().getResources().getString(
						R.string.Purchase_Item__Jewel_1);

				// Each of the five resource product IDs is checked in turn. On a match, native
				// code gets didBuyItem and then didFinishBuyItemOperation with the SKU, and the
				// purchase is consumed so the same item can be bought again. A SKU that matches
				// none of them gets neither callback.
				if(purchase.getSku().equals(item)) {

					//  マッピング商品アイテム識別ID
					appStoreUtilCallbackDidBuyItem(purchase.getSku());

					//  今回の購入IDを完了に追加
					appStoreUtilCallbackDidFinishBuyItemOperation(purchase.getSku());
					try {
						// Consumption runs asynchronously; an IabAsyncInProgressException here is
						// only printed, and the purchase stays unconsumed.
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}

				//	Jewel02
				item = getContext().getResources().getString(
						R.string.Purchase_Item__Jewel_2);

				if(purchase.getSku().equals(item)) {

					//  マッピング商品アイテム識別ID
					appStoreUtilCallbackDidBuyItem(purchase.getSku());

					//  今回の購入IDを完了に追加
					appStoreUtilCallbackDidFinishBuyItemOperation(purchase.getSku());
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}

				//	Jewel03
				item = getContext().getResources().getString(
						R.string.Purchase_Item__Jewel_3);

				if(purchase.getSku().equals(item)) {

					//  マッピング商品アイテム識別ID
					appStoreUtilCallbackDidBuyItem(purchase.getSku());

					//  今回の購入IDを完了に追加
					appStoreUtilCallbackDidFinishBuyItemOperation(purchase.getSku());
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}

				//	Jewel04
				item = getContext().getResources().getString(
						R.string.Purchase_Item__Jewel_4);

				if(purchase.getSku().equals(item)) {

					//  マッピング商品アイテム識別ID
					appStoreUtilCallbackDidBuyItem(purchase.getSku());

					//  今回の購入IDを完了に追加
					appStoreUtilCallbackDidFinishBuyItemOperation(purchase.getSku());
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}

				//	Jewel05
				item = getContext().getResources().getString(
						R.string.Purchase_Item__Jewel_5);

				if(purchase.getSku().equals(item)) {

					//  マッピング商品アイテム識別ID
					appStoreUtilCallbackDidBuyItem(purchase.getSku());

					//  今回の購入IDを完了に追加
					appStoreUtilCallbackDidFinishBuyItemOperation(purchase.getSku());
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}

				//	***** store.xmlより読み込み＞ここまで *****

				//  カレントの購入IDをクリアしてから抜ける
				currentItemId = "";
			}
		}
	};

	/**
	 * Verifies the developer payload of a purchase.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {
		// Compares against the payload loaded in onCreate, so it depends on onCreate having run; a
		// purchase whose payload is null yields false.
		return payload.equals(p.getDeveloperPayload());
	}

	/**
	 * Called when consumption is complete
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs, because native code was already told about the purchase before consumption
		// started.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			} else {
				Log.d(TAG, "Error consuming:" + result);
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// very important:
		Log.d(TAG, "Destroying helper.");
		// Disposing of the helper and setting it to null makes any pending listener callbacks
		// return early.
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			mHelper = null;
		}
	}

	/**
	 * @param requestCode リクエストコード
	 * @param resultCode リザルトコード
	 * @param data インテント
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// The helper handles the RC_REQUEST result and calls mPurchaseFinishedListener, and other
		// results go to the superclass; while the helper is null, no result is forwarded at all.
		if (mHelper != null) {
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to
				// in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}

	}

	/**
	 * @param item 購入するアイテムID
	 */
	public static void buyItem(String item) {
		Log.d(TAG, "buyItem:" + item);
		// Recorded first so that the failure branches of mPurchaseFinishedListener can report it;
		// with a null helper only an error is logged, no callback reaches native code and
		// currentItemId stays set.
		currentItemId = item;
		if (mHelper == null) {
			Log.e(TAG, "Error mHelper:null");
		} else {
            try {
                // The payload passed here is the value that verifyDeveloperPayload later checks.
                mHelper.launchPurchaseFlow((Cocos2dxActivity) getContext(), item, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
	}

	public static void restore() {
		Log.d(TAG, "restore");
		// Reports completion at once without asking the store.
		appStoreUtilCallbackDidFinishRestoreOperation(); // Dummy
	}

	public static void getStorePrices(){

		// Without a helper, no price callback is made.
		if(null != mHelper) {
			ArrayList<String> nameList = new ArrayList<String>();
			ArrayList<String> priceList = new ArrayList<String>();
			ArrayList<String> skuList = new ArrayList<String>();

			//
			//	ストアのプライスタグが対応しているプロダクトＩＤをここに追加
			//
			skuList.add(getContext().getResources().getString(
					R.string.Purchase_Item__Jewel_1));
			skuList.add(getContext().getResources().getString(
					R.string.Purchase_Item__Jewel_2));
			skuList.add(getContext().getResources().getString(
					R.string.Purchase_Item__Jewel_3));
			skuList.add(getContext().getResources().getString(
					R.string.Purchase_Item__Jewel_4));
			skuList.add(getContext().getResources().getString(
					R.string.Purchase_Item__Jewel_5));

			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			try {
				// Calls the billing service directly with API version 3, a fixed package name and
				// the inapp type; RESPONSE_CODE 0 means success, and each DETAILS_LIST entry is a
				// JSON string holding productId and price.
				Bundle skuDetails = mHelper.mService.getSkuDetails(3, "jp.brinobex.TownHouse", "inapp", querySkus);

				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String price = object.getString("price");
						Log.d(TAG, "sku:" + sku);
						Log.d(TAG, "price:" + price);
						nameList.add(sku);
						priceList.add(price);
					}
				}
			} catch (RemoteException e) {
				Log.e(TAG, "RE:" + e.toString());
			} catch (JSONException e) {
				Log.e(TAG, "JSONE:" + e.toString());
			}

			// Both arrays keep the response order and stay index-aligned, since a pair is added
			// only after both fields parse. For example, three returned products give arrays of
			// length 3 where prices[i] belongs to names[i]. A non-zero response or a remote error
			// sends empty arrays, and a JSON error sends the pairs parsed before it.
			String[] names = new String[nameList.size()];
			for (int i = 0; i < nameList.size(); i++) {
				names[i] = nameList.get(i);
			}
			String[] prices = new String[priceList.size()];
			for (int i = 0; i < priceList.size(); i++) {
				prices[i] = priceList.get(i);
			}

			appStoreUtilCallbackDidGetPrices(names, prices);
		}
	}

}
