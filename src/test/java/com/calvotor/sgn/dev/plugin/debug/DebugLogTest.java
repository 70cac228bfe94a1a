/*
 * Checks that DebugLog writes a line only while the current definition's isDispDebug returns true;
 * the definition is consulted at each call, so swapping it takes effect at once.
 */
package com.calvotor.sgn.dev.plugin.debug;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
	@Test
	public void writesOnlyWhenTheDefinitionSaysDebug() {
		DebugLog.SetDefinition(() -> true);
		DebugLog.d("T", "shown");
		DebugLog.SetDefinition(() -> false);
		DebugLog.e("T", "hidden");

		assertEquals(1, ShadowLog.getLogsForTag("T").size());
		assertEquals("shown", ShadowLog.getLogsForTag("T").get(0).msg);
	}
}
