/*
 * Forwards each log call to android.util.Log at the matching level, but only when the installed
 * definition's isDispDebug returns true, so one setting silences all plugin logging.
 */
package com.calvotor.sgn.dev.plugin.debug;

import android.util.Log;

public class DebugLog {
	/**
	 * SetDefinition must run before any log method, because each of them reads isDispDebug from
	 * this field.
	 */
	static DebugLogDefinitionInterface smDefinition;

	public static void SetDefinition(DebugLogDefinitionInterface definition) {
		smDefinition = definition;
	}

	public static void i(String tag, String msg) {
		if (smDefinition.isDispDebug())
			{ Log.i(tag, msg); }
	}

	public static void d(String tag, String msg) {
		if (smDefinition.isDispDebug())
			{ Log.d(tag, msg); }
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (smDefinition.isDispDebug())
			{ Log.d(tag, msg, tr); }
	}

	public static void e(String tag, String msg) {
		if (smDefinition.isDispDebug())
			{ Log.e(tag, msg); }
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (smDefinition.isDispDebug())
			{ Log.e(tag, msg, tr); }
	}

	public static void v(String tag, String msg) {
		if (smDefinition.isDispDebug())
			{ Log.v(tag, msg); }
	}

	public static void w(String tag, String msg) {
		if (smDefinition.isDispDebug())
			{ Log.w(tag, msg); }
	}
}
