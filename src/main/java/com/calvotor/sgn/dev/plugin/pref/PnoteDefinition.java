package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.pnote.PnoteDefinitionInterface;

/**
 * The app's push notification settings.
 */
public class PnoteDefinition implements PnoteDefinitionInterface {
	// The real sender ID is the maker's and is not known here.
	private static final String SENDER_ID = "100000000001";
	// The push server; stubs/pnoteserver/PnoteServer.java listens here on this machine.
	private static final String SERVER_URL = "http://localhost:8765";

	public String getSenderID() {
		return SENDER_ID;
	}

	public String getServerURL() {
		return SERVER_URL;
	}
}
