package com.calvotor.sgn.dev.plugin.atom;

/**
 * The app's launch link settings.
 */
public interface AtomDefinitionInterface {
	String getCustomScheme();

	/**
	 * The key under which the recorded links are kept in the preferences named by the package.
	 */
	String getPrefsKeyCustomScheme();

	/**
	 * Joins the recorded links. It goes to String.split, so it must read literally as a regular
	 * expression.
	 */
	String getCustomSchemeDelimiter();
}
