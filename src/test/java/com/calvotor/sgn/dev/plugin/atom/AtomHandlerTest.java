/*
 * Checks that AtomHandler records each distinct custom-scheme launch link once, joined by
 * newlines, in the preferences named by the package. It also checks how its readiness flag moves.
 * Links are queued with handleIntent, analyzeCustomScheme starts the work, and isReady turns true
 * when it is done.
 */
package com.calvotor.sgn.dev.plugin.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.calvotor.sgn.dev.plugin.pref.AtomDefinition;
import com.calvotor.sgn.dev.plugin.pref.DebugLogDefinition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtomHandlerTest {
	private Activity activity;

	@Before
	public void setUp() {
		DebugLog.SetDefinition(new DebugLogDefinition());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AtomHandler.Destroy();
	}

	/** Queues VIEW intents for the URIs, analyzes them and returns the recorded links. */
	private String record(String... uris) throws InterruptedException {
		AtomHandler atom = AtomHandler.Create(activity, new AtomDefinition());
		for (String uri : uris) {
			atom.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("from", "test"));
		}
		assertTrue(atom.analyzeCustomScheme());
		// The result may land after analyzeCustomScheme returns, so the preferences are read only
		// once isReady holds, polling every 10 ms.
		while (!atom.isReady()) {
			Thread.sleep(10);
		}
		return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
				.getString("CUSTOM_SCHEME_LIST", null);
	}

	@Test
	public void linksOfTheCustomSchemeAreRecordedOnce() throws Exception {
		// Of the four links, the https one is of another scheme and the second "a" is a duplicate,
		// so two remain in first-seen order.
		assertEquals("monstergear://a\nmonstergear://b",
				record("monstergear://a", "monstergear://b", "https://example.com/c", "monstergear://a"));

		// A fresh handler adds to the stored list rather than replacing it: "a" is already there,
		// so only "d" is appended.
		AtomHandler.Destroy();
		assertEquals("monstergear://a\nmonstergear://b\nmonstergear://d", record("monstergear://a", "monstergear://d"));
	}

	@Test
	public void readinessEndsOnPauseAndNothingQueuedIsReadyAtOnce() {
		AtomHandler atom = AtomHandler.Create(activity, new AtomDefinition());
		// With nothing queued, isReady is true as soon as analysis is asked for, and onPause
		// clears it.
		atom.analyzeCustomScheme();
		assertTrue(atom.isReady());
		atom.onPause();
		assertFalse(atom.isReady());
	}
}
