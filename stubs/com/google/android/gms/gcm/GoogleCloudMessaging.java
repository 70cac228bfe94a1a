// Stand-in for Google Play services' GoogleCloudMessaging, which no registry here serves. It
// hands out a registration ID made from the sender ID and the package name.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		return String.join(",", senderIds) + ":" + mContext.getPackageName();
	}

	public void unregister() throws IOException {
	}
}
