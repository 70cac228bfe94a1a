package com.calvotor.sgn.dev.plugin.iap;

/**
 * Receives the results of InAppPurchase.
 */
public interface IAPCallbackInterface {
	void onUpdatedProductList(String productList);

	void onPurchaseSuccess(String payload);

	void onPurchaseFailure(String payload);
}
