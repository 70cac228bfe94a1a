/*
 * Sends the push plug-in's reports to the push server as form-encoded POSTs and turns each answer
 * into true or false. The definition, GUID and NoahID are static and shared by every call.
 * SetDefinition has to come before any post, since post reads the server address from it. The GUID
 * and NoahID go out as they stand at the moment of the call.
 */
package com.calvotor.sgn.dev.plugin.pnote;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the push server: form-encoded POSTs on the caller's thread, so callers keep them off
 * the UI thread.
 */
public class PnoteUtil {
	private static String TAG = "PnoteUtil";

	private static PnoteDefinitionInterface sDefinition;
	/**
	 * Empty rather than null until set, so a device registered before setGUID sends "guid=" with
	 * no value.
	 */
	private static String sGUID = "";
	private static String sNoahID = "";

	public static void SetDefinition(PnoteDefinitionInterface definition) {
		sDefinition = definition;
	}

	public static void setGUID(String guid) {
		sGUID = guid;
	}

	public static void setNoahID(String noahid) {
		sNoahID = noahid;
	}

	/**
	 * Returns true only when the server answers 200.
	 */
	public static boolean registDevice(Context context, String registrationId) {
		return post("/device/regist", "registration_id", registrationId, "guid", sGUID,
				"noah_id", sNoahID, "package_name", context.getPackageName());
	}

	public static boolean unregistDevice(Context context, String registrationId) {
		return post("/device/unregist", "registration_id", registrationId);
	}

	public static boolean sendMessageCounter(Context context, String mid) {
		return post("/message/counter", "mid", mid, "guid", sGUID);
	}

	/**
	 * Posts the name and value pairs to the path under the server's address.
	 */
	private static boolean post(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are read two at a time, so the form must have an even length: even slots are
			// names sent as they are, and odd slots are values URL-encoded as UTF-8. For example
			// ("mid","m7","guid","g1") gives "mid=m7&guid=g1".
			for (int i = 0; i < form.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(sDefinition.getServerURL() + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getResponseCode sends the request and waits for the answer; any status but 200,
			// other 2xx codes included, comes back as false.
			int code = conn.getResponseCode();
			conn.disconnect();
			Log.d(TAG, path + " : " + code);
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.d(TAG, path + " : " + e);
			return false;
		}
	}
}
