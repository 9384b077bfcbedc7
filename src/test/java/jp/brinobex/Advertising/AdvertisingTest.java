/*
 * Robolectric tests for the ad layer. Each test launches TownHouse against an unpaid billing store
 * and then drives the static scene, dialog and settings calls. Results are checked by flattening
 * view trees into text. Ad views are identified by the text or class name they render, so any
 * change in the layout's child order breaks the expected strings. The shared settings JSON is
 * cleared after each test.
 */
package jp.brinobex.Advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.brinobex.TownHouse.GameHost;
import jp.brinobex.TownHouse.TownHouse;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

	@After
	public void reloadSettings() {
		// The JSON is static and settingsPickTheProviders edits it. Clearing it keeps those place
		// and rectangle rules from carrying over to later tests.
		CheckSplSpfJson.json = null;
	}

	/** The texts of the ad stand-ins under a view, in order. */
	private static String ads(View view) {
		// Depth-first walk. A TextView adds its text, any other leaf adds its simple class name,
		// and each entry ends in ';'. For example, an image followed by two labels gives
		// "ImageView;a;b;".
		if (view instanceof TextView) return ((TextView) view).getText() + ";";
		if (!(view instanceof ViewGroup)) return view.getClass().getSimpleName() + ";";
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(ads(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	private static TownHouse launchWithLayout() {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		// Gives the 640x1136 window size that the game reports before it changes scenes.
		TownHouse.setWindowSize(640, 1136);
		return activity;
	}

	private static void assertVisible(ViewGroup ads, String visibleChildren) {
		for (int i = 0; i < ads.getChildCount(); i++) {
			// Each character stands for one direct child, and '1' means VISIBLE. If the string is
			// shorter than the child count, charAt throws.
			assertEquals("child " + i, visibleChildren.charAt(i) == '1', ads.getChildAt(i).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void layoutHoldsEveryAdAndEachSceneShowsItsOwn() {
		TownHouse activity = launchWithLayout();
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup ads = (ViewGroup) frame.getChildAt(1);
		assertEquals("advertisingLayout", ads.getContentDescription());
		// There are thirteen leaf entries in order. The visibility strings below have seven
		// characters, so these entries sit under at most seven direct children.
		assertEquals("ImageView;nend;nend;nend;nend;nend;nend native;AdGeneration;nend native;i-mobile;i-mobile;i-mobile;i-mobile;", ads(ads));

		TownHouse.onSceneEnter(1);
		// After a scene is entered, the ad layout is the frame's only child, at index 0, so the
		// view that launch placed first is gone.
		assertEquals(1, frame.getChildCount());
		assertSame(ads, frame.getChildAt(0));
		// Scene 1 shows the first two children. Scenes 2 and 4 share one pattern, the second and
		// fifth children. Scene 6 shows only the sixth child, and scene 0 keeps only the second.
		assertVisible(ads, "1100000");
		TownHouse.onSceneEnter(2);
		assertVisible(ads, "0100100");
		TownHouse.onSceneEnter(4);
		assertVisible(ads, "0100100");
		TownHouse.onSceneEnter(6);
		assertVisible(ads, "0000010");
		TownHouse.onSceneEnter(0);
		assertEquals(1, frame.getChildCount());
		assertVisible(ads, "0100000");
	}

	@Test
	public void optionalAdsShowTheSetProviderAndTellTheListenerOnClose() {
		launchWithLayout();
		TownHouse.showOptionalAdRank();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The lazy regex cuts the flattened dialog text down to the first match of the label. If
		// the label is absent, the text stays whole and the assertion fails.
		assertEquals("i-mobile;", ads(dialog.getWindow().getDecorView()).replaceAll("(?s).*?(i-mobile;).*", "$1"));
		assertFalse(GameHost.logged("showOptionalAdRank ... onClose"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A button click hands the dismissal to the main looper, so the looper is idled before the
		// log is checked for onClose.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameHost.logged("showOptionalAdRank ... onClose"));

		TownHouse.showOptionalAd(2);
		Dialog adg = ShadowDialog.getLatestDialog();
		assertTrue(adg.isShowing() && ads(adg.getWindow().getDecorView()).contains("AdGeneration;"));
		adg.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameHost.logged("showOptionalAd ... onClose"));

		ShadowLog.clear();
		TownHouse.showOptionalAd(4);
		// After the log is cleared, scene 4 opens no new dialog and the latest dialog is still the
		// dismissed one. Even so, onClose is logged again without idling.
		assertSame(adg, ShadowDialog.getLatestDialog());
		assertTrue(GameHost.logged("showOptionalAd ... onClose"));

		TownHouse.showIMobileOptionalAd();
		assertTrue(ads(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("i-mobile;"));
	}

	@Test
	public void lifecycleRunsTheAnalyticsSessionPausesTheNativeAdAndAsksBeforeQuitting() {
		ActivityController<TownHouse> controller = GameHost.launch(new UnpaidBillingStore());
		TownHouse activity = controller.get();
		assertTrue(GameHost.logged("session start"));
		NativeAdManager.getBannerView(activity);
		controller.pause().stop();
		// Pausing and stopping must pause the native banner's reloading and end the analytics
		// session. Both effects are read from the log.
		assertTrue(GameHost.logged("pause reloading"));
		assertTrue(GameHost.logged("session end"));
		controller.start().resume();

		activity.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative answer closes the dialog and leaves the activity running.
		assertFalse(quit.isShowing() || activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive answer of the second quit dialog finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsLogsTheEventsWithTheirValues() {
		GameHost.launch(new UnpaidBillingStore());
		TownHouse.reportFlurryWithGameCount(3);
		TownHouse.reportFlurryWithEvent("STAGE_CLEAR");
		// The game count is logged as a parameter map, so 3 shows up as {count=3}. A plain event
		// logs its name alone.
		assertTrue(GameHost.logged("event GameCount {count=3}"));
		assertTrue(GameHost.logged("event STAGE_CLEAR"));
	}

	@Test
	public void settingsPickTheProviders() throws Exception {
		TownHouse activity = launchWithLayout();
		JSONObject spl = CheckSplSpfJson.json.getJSONObject("spl");
		// With 'place' at '0', the caller's letter picks the provider, and null gives the same one
		// as 'I'. A key absent from the settings also follows the caller's letter.
		spl.put("place", "0");
		assertEquals("nend;", ads(SceneManager.getDynamicIcon(activity, "place", "N")));
		assertEquals("i-mobile;", ads(SceneManager.getDynamicIcon(activity, "place", null)));
		assertEquals("i-mobile;", ads(SceneManager.getDynamicIcon(activity, "unset", "I")));
		// Once the setting holds a letter, it overrides the caller's: a stored 'N' beats a
		// requested 'I'.
		spl.put("place", "N");
		assertEquals("nend;", ads(SceneManager.getDynamicIcon(activity, "place", "I")));

		// Each row holds a type code, the expected normal rectangle and the expected end
		// rectangle. 'NN' differs from 'N' only in the end ad, and the unknown 'X' gives the same
		// result as 'N'.
		String[][] rectangles = {{"N", "nend;", "nend;"}, {"I", "i-mobile;", "i-mobile;"}, {"G", "AdGeneration;", "AdGeneration;"},
				{"NN", "nend;", "nend native;"}, {"X", "nend;", "nend;"}};
		for (String[] rule : rectangles) {
			CheckSplSpfJson.json.put("rectangleType", rule[0]).put("rectangleEndType", rule[0]);
			// The type code is also the assertion message, so a failure names its row.
			assertEquals(rule[0], rule[1], ads(SceneManager.getDynamicRectangleAd(activity, 60)));
			assertEquals(rule[0], rule[2], ads(SceneManager.getDynamicRectangleEndAd(activity, 60)));
		}
	}

	@Test
	public void rectanglesAreCenteredHorizontally() {
		TownHouse activity = launchWithLayout();
		RelativeLayout[] rectangles = {SceneManager.getDynamicRectangleAd(activity, 60),
				SceneManager.getDynamicRectangleEndAd(activity, 60), SceneManager.getNativeRectangleAd(activity, 60)};
		for (RelativeLayout rectangle : rectangles) {
			// The mask drops any vertical gravity, so only horizontal centring is checked.
			assertEquals(Gravity.CENTER_HORIZONTAL, rectangle.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		}
	}
}
