/*
 * Talks to the Play Store's in-app billing service through its bound AIDL interface. startSetup
 * must succeed before a purchase can start. After that, one operation runs at a time, guarded by
 * mAsyncOperation. Inventory queries and consumes run on worker threads and post their answers to
 * the main thread. A purchase launches the buy intent and completes when the activity forwards its
 * result to handleActivityResult. dispose unbinds the service and stops later answers from
 * reaching listeners.
 */
package jp.brinobex.Purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing v3 through the Play Store's billing service. Every purchase's signature is
 * verified with the publisher's public key (SHA1withRSA); a purchase that does not verify is
 * refused.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	/**
	 * Response codes from the billing service; IABHELPER_ERROR marks failures that arise in this
	 * class rather than ones the service reported.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_ERROR = -1000;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so every posted listener call runs on the main thread, whichever
	 * thread finished the work.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	/**
	 * Name of the operation in progress, or null when idle; it is set in flagStartAsync and
	 * cleared in flagEndAsync.
	 */
	private String mAsyncOperation = null;
	private ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the current purchase flow; handleActivityResult uses them to
	 * claim its result.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	IInAppBillingService mService;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the caller's, so this object holds no activity
		// while the service stays bound.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the billing service; the listener hears success once it is bound and supports billing. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and the listener is not
				// called.
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				if (mService == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
				} else {
					try {
						int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
						// Setup counts as done only when the service supports API version 3 for
						// in-app items; any other response reaches the listener with its own code.
						mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
						result = new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported.");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_ERROR, "RemoteException while setting up in-app billing.");
					}
				}
				listener.onIabSetupFinished(result);
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// A false return means the service could not be bound, so the listener hears "unavailable"
		// at once. Otherwise it hears later from onServiceConnected.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() throws IabAsyncInProgressException {
		// dispose refuses while an operation is in progress, so the caller must wait for that
		// operation's listener first.
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
		}
		mDisposed = true;
		mSetupDone = false;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/** The owned purchases are read on a worker thread; the listener hears the answer on the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Throws if another operation is running. The flag is cleared on the worker before the
		// answer is posted, so the listener can start the next operation.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (RemoteException | JSONException | RuntimeException e) {
					result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				flagEndAsync();
				mHandler.post(new Runnable() {
					public void run() {
						// Answers that arrive after dispose are dropped.
						if (!mDisposed) listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through the owned purchases. Each call returns a batch and a continuation token, and
	 * the loop repeats until the token is null or empty; for example, two pages take two calls. A
	 * non-OK response stops the loop at once and is returned, leaving inv holding whatever earlier
	 * pages added.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) return response;
			ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The data and signature lists are read as parallel, index by index, and an item whose
			// signature fails is skipped, so it never enters the inventory.
			for (int i = 0; i < purchaseDataList.size(); i++) {
				if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
					inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && !continueToken.isEmpty());
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Asks the service for the buy intent and starts it for result under requestCode; a refusal
	 * reaches the listener at once. The result itself comes through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
			throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		// After the buy intent starts, the flag stays set and only handleActivityResult clears it,
		// so no other operation can start until that result is forwarded.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		IabResult result;
		if (!mSetupDone) {
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
		} else try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Passes an empty fill-in intent and no flag changes; requestCode is what
				// handleActivityResult later matches.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (RemoteException | IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_ERROR, "Failed to launch the purchase flow: " + e);
		}
		// A refusal clears the flag before the listener is told, so the listener may try again.
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/** Takes the result under the request code of the purchase flow only; false for any other. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// For another request code, or when no flow has a listener, this returns false so the
		// caller can pass the result to its other handlers.
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// A missing RESPONSE_CODE counts as OK, while a null intent counts as an error.
		int response = data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Example: RESULT_CANCELED with response 0 is reported as USER_CANCELED (1), and a nonzero
		// service code is passed through unchanged.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase did not complete.");
		} else if (purchaseData == null || signature == null || !verifyPurchase(purchaseData, signature)) {
			result = new IabResult(IABHELPER_ERROR, "Signature verification failed.");
		} else {
			try {
				purchase = new Purchase(purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_ERROR, "Failed to parse purchase data.");
			}
		}
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The purchase token tells the service which purchase to consume.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_ERROR, "Remote exception while consuming. PurchaseInfo: " + purchase);
				}
				final IabResult finalResult = result;
				flagEndAsync();
				mHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed) listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Rebuilds the public key from its Base64 X.509 form on every call. Bad Base64
	 * (IllegalArgumentException) and any key or signature error give false, so malformed input
	 * counts as unverified.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Synchronized, so the check and the set happen as one step even when worker threads are
	 * ending operations at the same time.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		if (mDebugLog) Log.d(TAG, "Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		if (mDebugLog) Log.d(TAG, "Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}
}
