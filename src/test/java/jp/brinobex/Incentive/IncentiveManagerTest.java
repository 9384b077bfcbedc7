/*
 * Tests the rewarded-video path. After launch, the video type is 'S', and a show call plays the
 * loaded video. The game then hears exactly once whether the reward was earned. The second test
 * gets the SDK listener from a private static field by reflection and replays a cancelled view.
 */
package jp.brinobex.Incentive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad_stir.videoreward.AdstirVideoRewardListener;
import com.android.vending.billing.UnpaidBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import jp.brinobex.TownHouse.GameHost;

@RunWith(RobolectricTestRunner.class)
public class IncentiveManagerTest {

	@Test
	public void loadedVideoPlaysAndRewardsTheGameOnce() {
		GameHost.launch(new UnpaidBillingStore());
		assertEquals("S", IncentiveManager.getIncentiveVideoAdType());
		assertTrue(IncentiveManager.isEnableShowVideoAdStir());
		assertTrue(IncentiveManager.showVideoAdStir());
		// While a video is playing, the check is false, so a second show cannot start. It turns
		// true again once the close has run on the main looper.
		assertFalse(IncentiveManager.isEnableShowVideoAdStir());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("videoAdCompleted(true)"), GameHost.calls);
		assertTrue(IncentiveManager.isEnableShowVideoAdStir());
	}

	@Test
	public void cancelledRewardTellsTheGameFalseOnce() throws Exception {
		GameHost.launch(new UnpaidBillingStore());
		IncentiveManager.showVideoAdStir();
		Field field = AdStirVideoHelper.class.getDeclaredField("listener");
		field.setAccessible(true);
		AdstirVideoRewardListener sdk = (AdstirVideoRewardListener) field.get(null);
		sdk.onStart(1);
		sdk.onRewardCanceled(1);
		sdk.onClose(1);
		assertEquals(Collections.singletonList("videoAdCompleted(false)"), GameHost.calls);
	}
}
