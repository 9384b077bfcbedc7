/*
 * Robolectric tests for TownHouse's own platform work. They cover the fullscreen splash and a
 * launch counter that gates a news dialog, the storage permission round trip, and the network
 * check. They also cover the progress indicator and local notifications driven by alarms. Most
 * tests go through GameHost.launch; the offline test builds the activity itself so it can remove
 * the network before onCreate runs.
 */
package jp.brinobex.TownHouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.vending.billing.UnpaidBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TownHouseTest {

	@Test
	public void launchShowsSplashFullscreenAndShowsHouseAdFromSecondOnlineLaunch() {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(activity.getActionBar());
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The frame's first child is a plain View, not a subclass, and that is how the splash is
		// recognised here.
		assertSame(View.class, frame.getChildAt(0).getClass());
		// The first online launch stores a count of 1 and shows no dialog.
		assertEquals(1, activity.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE).getInt("LaunchCount", 0));
		assertNull(ShadowDialog.getLatestDialog());

		GameHost.launch(new UnpaidBillingStore());
		// A second launch shows the dialog, yet the count read afterwards is still 1.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, activity.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE).getInt("LaunchCount", 0));
	}

	@Test
	public void offlineLaunchChangesNothing() {
		ActivityController<TownHouse> controller = Robolectric.buildActivity(TownHouse.class);
		// The network must be removed before setup runs onCreate, which is why building and setup
		// are two separate steps here.
		shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TownHouse activity = controller.setup().get();
		// Offline, not even the counter key is written.
		assertFalse(activity.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE).contains("LaunchCount"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void storagePermissionIsAskedAndItsAnswerReachesTheGame() {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		assertFalse(TownHouse.permissionCheckExternalStorage());
		assertTrue(TownHouse.requestPermissionExternalStorage());
		// 999 is the request code the activity uses for the storage permission.
		assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);

		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Granted reports true and denied reports false. An answer under any other request code
		// also reaches the game, as false.
		activity.onRequestPermissionsResult(999, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(999, permissions, new int[]{PackageManager.PERMISSION_DENIED});
		activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Arrays.asList("requestPermissionsResultExternalStorage(true)",
				"requestPermissionsResultExternalStorage(false)", "requestPermissionsResultExternalStorage(false)"), GameHost.calls);

		// After the grant, the check is true and the request returns false, since it asks for
		// nothing.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(TownHouse.permissionCheckExternalStorage());
		assertFalse(TownHouse.requestPermissionExternalStorage());
	}

	@Test
	public void connectedOnlyOnMobileOrWifi() {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network present after launch counts as connected, and Wi-Fi does too. Ethernet does
		// not, and no network gives false.
		assertTrue(TownHouse.getIsConnected());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(TownHouse.getIsConnected());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(TownHouse.getIsConnected());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(TownHouse.getIsConnected());
	}

	@Test
	public void indicatorShowsAndHides() {
		GameHost.launch(new UnpaidBillingStore());
		TownHouse.showIndicator();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		TownHouse.hideIndicator();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void localNotificationAlarmsPostCancelAndRepeatWeekly() {
		TownHouse activity = GameHost.launch(new UnpaidBillingStore()).get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		TownHouse.showLocalNotification("Your town is waiting", 60, 7);
		// Firing the alarm sends its broadcast to LocalNotificationReceiver. Idling lets that
		// broadcast run, after which the notification is found under id 7.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Your town is waiting", notification.extras.getString(Notification.EXTRA_TEXT));

		TownHouse.cancelLocalNotification(7);
		// Cancelling id 7 removes its alarm, so no alarm is left scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		TownHouse.pushLoop7("A week has passed", 8);
		// pushLoop7 schedules one repeating alarm whose interval is one week: 7 × 24 × 60 × 60 ×
		// 1000 = 604,800,000 ms.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(7L * 24 * 60 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
	}
}
