package jp.brinobex.TownHouse;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.UnpaidBillingStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.brinobex.Incentive.IncentiveManager;
import jp.brinobex.Purchase.PurchaseActivity;

/**
 * Plays the C++ game for the tests and the start example: shadows of the native methods record
 * (and, with echo, print) each callback; launch binds the billing store as the Play Store would.
 */
public class GameHost {
	/**
	 * calls is static and shared by every test. launch clears it, so a test must launch before
	 * calling anything it checks.
	 */
	public static final List<String> calls = new ArrayList<String>();
	public static boolean echo = false;

	static void record(String call) {
		calls.add(call);
		if (echo) System.out.println("game <- " + call);
	}

	@Implements(PurchaseActivity.class)
	public static class ShadowPurchaseActivity extends ShadowActivity {
		@Implementation
		protected static void appStoreUtilCallbackDidBuyItem(String item) {
			record("didBuyItem(" + item + ")");
		}

		@Implementation
		protected static void appStoreUtilCallbackDidFinishBuyItemOperation(String itemID) {
			record("didFinishBuyItemOperation(" + itemID + ")");
		}

		@Implementation
		protected static void appStoreUtilCallbackDidFinishRestoreOperation() {
			record("didFinishRestoreOperation()");
		}

		@Implementation
		protected static void appStoreUtilCallbackDidGetPrices(String[] names, String[] prices) {
			record("didGetPrices(" + Arrays.toString(names) + ", " + Arrays.toString(prices) + ")");
		}
	}

	@Implements(TownHouse.class)
	public static class ShadowTownHouse extends ShadowPurchaseActivity {
		@Implementation
		protected static int continueToGame(boolean isOK) {
			record("continueToGame(" + isOK + ")");
			return 0;
		}

		@Implementation
		protected static void requestPermissionsResultExternalStorage(boolean isOK) {
			record("requestPermissionsResultExternalStorage(" + isOK + ")");
		}
	}

	@Implements(IncentiveManager.class)
	public static class ShadowIncentiveManager {
		@Implementation
		protected static void videoAdCompleted(boolean result) {
			record("videoAdCompleted(" + result + ")");
		}
	}

	/** Launches TownHouse with the store bound (none when store is null) and waits for billing's setup and inventory. */
	public static ActivityController<TownHouse> launch(UnpaidBillingStore store) {
		calls.clear();
		if (store != null) {
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		}
		ActivityController<TownHouse> controller = Robolectric.buildActivity(TownHouse.class).setup();
		// With no store, setup fails and "Query inventory finished." never comes, so the wait is
		// for "Setup finished." instead.
		idleUntilLogged(store == null ? "Setup finished." : "Query inventory finished.");
		return controller;
	}

	/**
	 * Any log line since the last ShadowLog.clear counts, including lines from earlier steps of
	 * the same test.
	 */
	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	/** Runs the main looper until a log line holds text (the billing answers come from worker threads). */
	public static void idleUntilLogged(String text) {
		// 500 rounds with 10 ms sleeps give about 5 seconds before the wait fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (logged(text)) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("never logged: " + text);
	}
}
