package com.calvotor.sgn.dev.plugin.pref;

import com.calvotor.sgn.dev.plugin.debug.DebugLogDefinitionInterface;

/**
 * Debug logging follows the app's build flag.
 */
public class DebugLogDefinition implements DebugLogDefinitionInterface {
	public boolean isDispDebug() {
		return jp.co.calvotor.sgn.potato.BuildConfig.DEBUG;
	}
}
