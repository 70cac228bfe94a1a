package com.calvotor.sgn.dev.plugin.iap;

/**
 * The app's in-app billing settings.
 */
public interface IAPDefinitionInterface {
	String getBase64EncodedPublicKey();
}
