// Stand-in for the billing helper's Base64 encoder: it hands on to android.util.Base64.
package com.calvotor.sgn.dev.plugin.iap.billing.util;

public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
