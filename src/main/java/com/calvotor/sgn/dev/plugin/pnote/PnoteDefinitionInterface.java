package com.calvotor.sgn.dev.plugin.pnote;

/**
 * The app's push notification settings.
 */
public interface PnoteDefinitionInterface {
	String getSenderID();

	/**
	 * The push server's address, e.g. "http://host:port", without a trailing slash.
	 */
	String getServerURL();
}
