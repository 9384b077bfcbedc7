/*
 * Runs one scripted session and prints it rather than asserting anything. It launches TownHouse
 * with a billing store that has one priced jewel. It then plays the game's side: entering scenes,
 * asking for prices, buying, and showing a video. It prints each step, the visible view tree after
 * two of the scenes, and every callback. echo is switched on for the run and off at its end.
 */
package jp.brinobex.TownHouse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.brinobex.Incentive.IncentiveManager;

/**
 * The start example: Robolectric hosts TownHouse, the stand-in store is bound as the Play Store,
 * and the shadows of GameHost play the C++ game, printing each callback it gets.
 * Run: mvn -q test -Dtest=TownHouseStart
 */
@RunWith(RobolectricTestRunner.class)
public class TownHouseStart {

	private static void print(View view, String indent) {
		// Hidden views and everything beneath them are skipped, so the printout shows only what
		// the current scene displays.
		if (view.getVisibility() != View.VISIBLE) return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	@Test
	public void start() {
		GameHost.echo = true;
		UnpaidBillingStore store = new UnpaidBillingStore();
		TownHouse activity = GameHost.launch(store).get();
		String jewel = activity.getString(R.string.Purchase_Item__Jewel_1);
		store.addProduct(jewel, "¥120");
		System.out.println("== launched: " + activity.getClass().getName());

		System.out.println("game -> setWindowSize(640, 1136), onSceneEnter(title)");
		TownHouse.setWindowSize(640, 1136);
		TownHouse.onSceneEnter(1);
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("game -> onSceneEnter(ending)");
		TownHouse.onSceneEnter(2);
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("game -> onSceneEnter(in game)");
		TownHouse.onSceneEnter(0);

		System.out.println("game -> getStorePrices(), buyItem(" + jewel + ")");
		TownHouse.getStorePrices();
		TownHouse.buyItem(jewel);

		System.out.println("game -> showVideoAdStir()");
		IncentiveManager.showVideoAdStir();
		shadowOf(Looper.getMainLooper()).idle();
		// echo is static, so it is switched off again to keep later tests in the same JVM from
		// printing callbacks.
		GameHost.echo = false;
	}
}
