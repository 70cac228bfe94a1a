package com.calvotor.sgn.dev.plugin.debug;

/**
 * Tells DebugLog whether to print.
 */
public interface DebugLogDefinitionInterface {
	boolean isDispDebug();
}
