package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.iap.IAPDefinitionInterface;

/**
 * The app's in-app billing settings.
 */
public class IAPDefinition implements IAPDefinitionInterface {
	// The real key is the maker's store key and is not known here; nothing checks a purchase with it.
	private static final String BASE64_ENCODED_PUBLIC_KEY = "PLACEHOLDER-the-store-public-key-is-not-known";

	public String getBase64EncodedPublicKey() {
		return BASE64_ENCODED_PUBLIC_KEY;
	}
}
