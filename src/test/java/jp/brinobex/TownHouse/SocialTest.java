/*
 * Robolectric tests for the social calls TownHouse exposes to the game. Each test launches the
 * activity, calls a static entry point, and reads the started intent from the shadow activity's
 * queue. They cover opening a web URL, composer intents with text and with an image, and the
 * reward flow that tells the game whether a post went through. They also cover the leaderboard's
 * kept best score, the rating prompt and the hint dialog.
 */
package jp.brinobex.TownHouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.UnpaidBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Test
	public void sharingOpensTheUrlAndTwittersComposer() {
		ShadowActivity activity = shadowOf(GameHost.launch(new UnpaidBillingStore()).get());
		TownHouse.launchWebView("https://example.com/news");
		// getNextStartedActivity takes the intent off the queue, so each check sees only the
		// intent from the call just made.
		Intent web = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("https://example.com/news"), web.getData());

		TownHouse.launchTwitterWithMessage("I built a town");
		Intent message = activity.getNextStartedActivity();
		assertEquals("com.twitter.android", message.getPackage());
		assertEquals("I built a town", message.getStringExtra(Intent.EXTRA_TEXT));

		TownHouse.launchTwitterWithImage("My town", "/sdcard/town.png");
		Intent image = activity.getNextStartedActivity();
		assertEquals("My town", image.getStringExtra(Intent.EXTRA_TEXT));
		// A plain path arrives as a file URI under EXTRA_STREAM.
		assertEquals(Uri.parse("file:///sdcard/town.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void postingOnTwitterLetsTheGameGoOnAndCancellingDoesNot() {
		TownHouse townHouse = GameHost.launch(new UnpaidBillingStore()).get();
		ShadowActivity activity = shadowOf(townHouse);
		TownHouse.oauthLaunchTwitterWithMessage("Reward me");
		ShadowActivity.IntentForResult composer = activity.getNextStartedActivityForResult();
		assertEquals("Reward me", composer.intent.getStringExtra(Intent.EXTRA_TEXT));
		// receiveResult delivers the result to the composer's request code. OK reports
		// continueToGame(true), and the cancel below reports false.
		activity.receiveResult(composer.intent, Activity.RESULT_OK, null);
		TownHouse.oauthLaunchTwitterWithImage("Reward me", "/sdcard/town.png");
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A result for a different request code adds no call; the final list has exactly two
		// entries.
		townHouse.onActivityResult(composer.requestCode + 1, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("continueToGame(true)", "continueToGame(false)"), GameHost.calls);
	}

	@Test
	public void leaderboardTakesScoresWhileSignedInAndSignsInAgainOnTheSignInResult() {
		ActivityController<TownHouse> controller = GameHost.launch(new UnpaidBillingStore());
		ShadowActivity activity = shadowOf(controller.get());
		TownHouse.rankingReportScore(500, 1);
		// The lower score of 300 does not replace the best of 500 carried by the leaderboard
		// intent.
		TownHouse.rankingReportScore(300, 1);
		TownHouse.rankingShowLeaderBoard(1);
		Intent board = activity.getNextStartedActivityForResult().intent;
		assertEquals(500L, board.getSerializableExtra("bestScore"));

		controller.pause().stop();
		// After the stop, a score of 900 is not kept. The sign-in result code 9001 then leads to
		// signing in again, and the board still shows 500.
		TownHouse.rankingReportScore(900, 1);
		controller.get().onActivityResult(9001, Activity.RESULT_OK, null);
		TownHouse.rankingShowLeaderBoard(1);
		assertEquals(500L, activity.getNextStartedActivityForResult().intent.getSerializableExtra("bestScore"));
	}

	@Test
	public void reviewAsksThenOpensTheStorePage() {
		ShadowActivity activity = shadowOf(GameHost.launch(new UnpaidBillingStore()).get());
		Uri store = Uri.parse("market://details?id=jp.brinobex.TownHouse");
		TownHouse.showReviewPopup();
		// No activity starts until the dialog is answered.
		assertNull(activity.getNextStartedActivity());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's listener runs through the main looper, so the looper is idled before the
		// store intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(store, activity.getNextStartedActivity().getData());
		// showReview skips the question and opens the same store page at once.
		TownHouse.showReview();
		assertEquals(store, activity.getNextStartedActivity().getData());
	}

	@Test
	public void hintAlertShowsTheHintImageWithACloseButton() {
		GameHost.launch(new UnpaidBillingStore());
		TownHouse.showHintAlert("hint", 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) shadowOf(dialog).getView();
		// The view set on the dialog is an ImageView holding a decoded bitmap for hint 1.
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}
}
