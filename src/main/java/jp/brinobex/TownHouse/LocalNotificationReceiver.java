/*
 * Turns an alarm broadcast into a status-bar notification. It reads the message and id extras and
 * builds a notification titled with the app name. It then posts it under that id, so a later
 * broadcast with the same id replaces the earlier notification.
 */
package jp.brinobex.TownHouse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Fired by the alarms of TownHouse.showLocalNotification and pushLoop7: posts the message as a
 * notification under its tag; a tap opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "LocalNotificationReceiver";
	private static final String CHANNEL_ID = "TownHouse";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// A missing id falls back to 0, so all such broadcasts share one notification slot.
		int id = intent.getIntExtra("notification_id", 0);
		Log.v(TAG, "onReceive " + id + ":" + message);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a notification needs a channel. Creating a channel whose id already
			// exists is allowed, so doing it on every broadcast is harmless.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, TownHouse.class);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The id is also the PendingIntent request code, so each notification id keeps its own tap
		// intent. FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
		nm.notify(id, builder.build());
	}
}
