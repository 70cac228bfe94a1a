/*
 * Receives push messages, hands each one to GCMIntentService under a wake lock, and also turns its
 * extras into a status-bar notification right here. A message with "content-available" becomes a
 * timestamped note with count 0; otherwise the "alert" text and an optional numeric "badge" are
 * shown. Tapping the notification opens the activity named by the app's "GCMCallBackActivity"
 * meta-data and passes "launch" and "mid" along; if any lookup fails, nothing is posted and the
 * problem is only logged.
 */
package com.calvotor.sgn.dev.plugin.pnote;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private final static String TAG = "GCMBroadRcv";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that GCMIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GCMIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
		
		// setComponent only changed the target of this same intent, so its push extras are still
		// readable here.
		analyzeIntent( context, intent );
	}

	protected void analyzeIntent( Context context, Intent intent ) {
		String msg = "";
		// -1 means no badge; generateNotification sets notification.number only for 0 or more.
		int badge_id = -1;
		String launch_option = "";
        String mid = "";
		
		Bundle bundle = intent.getExtras();
		
		launch_option = bundle.getString("launch");
        mid = bundle.getString("mid");
		String contentavailable = bundle.getString("content-available");
		if (contentavailable != null) {
            Calendar calendar = Calendar.getInstance();
	        CharSequence dt = DateFormat.format("yyyy/MM/dd,  E, kk:mm:ss", calendar);
            String msgStr = "Receive Silent Noti at " + dt;
			generateNotification(context, msgStr, 0, launch_option, mid);
		} else {
			msg = bundle.getString("alert");
			String badgeStr = bundle.getString("badge");

			// Example: badge "3" gives number 3, while a missing or empty badge keeps -1 and
			// leaves the count unset.
			if (badgeStr != null && badgeStr.length() > 0) {
				badge_id = Integer.parseInt(badgeStr);
			}

			generateNotification(context, msg, badge_id, launch_option, mid);
		}
	}

	// Put the message into a notification and post it.
	private static void generateNotification(Context context, String msg,
			int number, String launch_option, String mid) {
		// Icon and title are found by resource name in the host app's package, so the app must
		// define "app_icon" and "app_name".
		int icon = context.getResources().getIdentifier("app_icon",
				"drawable", context.getPackageName());
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, msg, when);
		String title = context.getString(context.getResources()
				.getIdentifier("app_name", "string", context.getPackageName()));
		PackageManager pckMan = context.getPackageManager();

		try {
			ApplicationInfo appInfo = pckMan.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Log.d(TAG, "appInfo:" + appInfo.toString());

				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					String actname = metaData.getString("GCMCallBackActivity");
					if (actname != null && actname.length() > 0) {
						Log.d(TAG, "GCMCallbackActivity:" + actname);
						// The target activity comes from the manifest, not the code; an unknown
						// class name throws and lands in the catch below.
						Class<?> activity = Class.forName(actname);
						Intent notificationIntent = new Intent(context,
								activity);

						if (number >= 0) {
							notification.number = number;
						}
						if( launch_option != null )
							notificationIntent.putExtra("launch", launch_option);
                        if( mid != null )
                            notificationIntent.putExtra("mid", mid);
						// SINGLE_TOP lets a running top activity take the tap through onNewIntent
						// instead of starting a new one.
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
						// overwrites its extras, so the newest launch and mid win.
						PendingIntent intent = PendingIntent.getActivity(context,
								0, notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(msg).setContentIntent(intent).build();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						// Fixed id 0 makes each push replace the previous notification.
						notificationManager.notify(0, notification);
					} else {
						Log.e(TAG, "GCMCallBackActivity not found.");
					}
				} else {
					Log.e(TAG, "metadata not found.");
				}
			} else {
				Log.e(TAG, "appinfo not found.");
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exception:" + ex.toString());
		}
	}

}
