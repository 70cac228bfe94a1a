/*
 * Checks two application plug-ins under Robolectric: what BundleVersion reports from the manifest
 * and the secure settings, and how ActivityStarter launches by class name. Both are singletons
 * that keep the first Activity they get, so tearDown destroys them and the next test's Create
 * takes its own activity.
 */
package com.calvotor.sgn.dev.plugin.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import jp.co.calvotor.sgn.potato.PotatoUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPluginsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		BundleVersion.Destroy();
		ActivityStarter.Destroy();
	}

	@Test
	public void theVersionComesFromTheManifest() {
		// Written into Robolectric's secure settings so that getAndroidID has a known value to
		// return.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		BundleVersion version = BundleVersion.Create(activity);

		assertEquals(1, version.getVersionCode());
		assertEquals("1.0.0", version.getVersionName());
		assertEquals("com.calvotor.monstergear.ww", version.getPackageName());
		assertEquals("a1b2", version.getAndroidID());
	}

	@Test
	public void theStarterStartsTheNamedActivityAndNoneForAnUnknownName() {
		ActivityStarter.Create(activity);

		ActivityStarter.Instance().startActivity(PotatoUnityActivity.class.getName());
		assertEquals(PotatoUnityActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// An unknown class name is only logged, so no second activity is queued and the next
		// started activity is null.
		ActivityStarter.Instance().startActivity("no.such.Activity");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
