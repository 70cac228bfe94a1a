package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.atom.AtomDefinitionInterface;

/**
 * The app's launch link settings. The manifest's intent filter names the same scheme.
 */
public class AtomDefinition implements AtomDefinitionInterface {
	private static final String CUSTOM_SCHEME = "monstergear";
	private static final String PREFS_KEY_CUSTOM_SCHEME = "CUSTOM_SCHEME_LIST";
	// No URI holds a line break, and String.split reads it literally.
	private static final String CUSTOM_SCHEME_DELIMITER = "\n";

	public String getCustomScheme() {
		return CUSTOM_SCHEME;
	}

	public String getPrefsKeyCustomScheme() {
		return PREFS_KEY_CUSTOM_SCHEME;
	}

	public String getCustomSchemeDelimiter() {
		return CUSTOM_SCHEME_DELIMITER;
	}
}
