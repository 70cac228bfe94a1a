package com.calvotor.sgn.dev.plugin.pnote;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started by GcmBroadcastReceiver, which posts the notification itself; the service only releases
 * the wake lock that the receiver took.
 */
public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
