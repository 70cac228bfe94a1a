// Stand-in for the billing store's in-app billing helper: the store is not rebuilt here. It sells
// the few products of its catalogue below, answers every query at once and takes no payment.
package com.calvotor.sgn.dev.plugin.iap.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	/** The stand-in store's catalogue: product id, title, price. */
	private static final String[][] CATALOGUE = {
		{"gem_100", "100 Gems", "$0.99"},
		{"gem_550", "550 Gems", "$4.99"},
		{"gem_1200", "1200 Gems", "$9.99"},
	};

	static final int RESULT_OK = 0;
	static final int RESULT_UNPAID = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
	}

	public void dispose() {
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
			QueryInventoryFinishedListener listener) {
		Map<String, SkuDetails> details = new LinkedHashMap<String, SkuDetails>();
		for (String[] product : CATALOGUE) {
			if (querySkuDetails && skus.contains(product[0])) {
				details.put(product[0], new SkuDetails(product[0], product[1], product[2]));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."),
				new Inventory(new ArrayList<Purchase>(), details));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Fails at once with a null Purchase and opens no purchase screen, unlike the billing
		// helper this imitates, which starts the store's purchase flow and reports its outcome
		// through handleActivityResult.
		listener.onIabPurchaseFinished(new IabResult(RESULT_UNPAID, "Unpaid: " + sku), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}
}
