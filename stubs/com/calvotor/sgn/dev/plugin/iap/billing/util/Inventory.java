// Stand-in for the billing store's inventory: the store is not rebuilt here.
package com.calvotor.sgn.dev.plugin.iap.billing.util;

import java.util.List;
import java.util.Map;

public class Inventory {
	private final List<Purchase> mPurchases;
	private final Map<String, SkuDetails> mSkuDetails;

	Inventory(List<Purchase> purchases, Map<String, SkuDetails> skuDetails) {
		mPurchases = purchases;
		mSkuDetails = skuDetails;
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}
}
