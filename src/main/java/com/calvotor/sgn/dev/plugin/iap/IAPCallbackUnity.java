package com.calvotor.sgn.dev.plugin.iap;

import com.unity3d.player.UnityPlayer;

/**
 * Sends each result to the game object that the game named with InAppPurchase.setRecieverClass.
 */
public class IAPCallbackUnity implements IAPCallbackInterface {

	private void send(String method, String message) {
		UnityPlayer.UnitySendMessage(InAppPurchase.Instance().getObserver(), method, message);
	}

	public void onUpdatedProductList(String productList) {
		send("OnUpdatedProductList", productList);
	}

	public void onPurchaseSuccess(String payload) {
		send("OnPurchaseSuccess", payload);
	}

	public void onPurchaseFailure(String payload) {
		send("OnPurchaseFailure", payload);
	}
}
