/*
 * Launches PotatoUnityActivity under Robolectric and checks how it hands intents and activity
 * results to the plug-ins. A link of the ".multi" scheme is kept for _SNSHandleGetURL, which hands
 * it out once. A plain custom-scheme link goes to AtomHandler. A "mid" extra reaches the push
 * plug-in, which registers and then counts it at TestPushServer. The plug-ins are singletons that
 * outlive an activity, so tearDown destroys each one and drains the kept link.
 */
package jp.co.calvotor.sgn.potato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvotor.sgn.dev.plugin.application.ActivityStarter;
import com.calvotor.sgn.dev.plugin.application.BundleVersion;
import com.calvotor.sgn.dev.plugin.atom.AtomHandler;
import com.calvotor.sgn.dev.plugin.iap.InAppPurchase;
import com.calvotor.sgn.dev.plugin.pnote.PnoteHandler;
import com.calvotor.sgn.dev.plugin.pnote.TestPushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PotatoUnityActivityTest {
	private TestPushServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestPushServer();
		// The push plug-in is a singleton, so the one made first, pointing at the test's server,
		// is the one the activity uses.
		PnoteHandler.Create(Robolectric.buildActivity(Activity.class).setup().get(), server);
	}

	@After
	public void tearDown() {
		// Reading the link clears it, so no link is left over for the next test.
		PotatoUnityActivity._SNSHandleGetURL();
		InAppPurchase.Destroy();
		PnoteHandler.Destroy();
		AtomHandler.Destroy();
		BundleVersion.Destroy();
		ActivityStarter.Destroy();
		server.stop();
	}

	private static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void launchKeepsTheLinkOnceAndCountsTheNotification() throws Exception {
		Robolectric.buildActivity(PotatoUnityActivity.class,
				view("monstergear.multi://room/1").putExtra("mid", "m1")).setup();

		assertEquals("monstergear.multi://room/1", PotatoUnityActivity._SNSHandleGetURL());
		// A second read returns null, since the link is handed out only once.
		assertNull(PotatoUnityActivity._SNSHandleGetURL());
		// The registration is sent first and the counter for "m1" second, because the counter
		// waits for an accepted registration.
		assertTrue(server.next().startsWith("/device/regist registration_id=42:com.calvotor.monstergear.ww"));
		assertTrue(server.next().startsWith("/message/counter mid=m1&"));
	}

	@Test
	public void newIntentsKeepTheirLinkAndReachThePlugins() throws Exception {
		ActivityController<PotatoUnityActivity> controller =
				Robolectric.buildActivity(PotatoUnityActivity.class, new Intent()).setup();

		controller.newIntent(view("monstergear://gift/1").putExtra("mid", "m2"));
		// The first launch had no link, and this intent's link is of the plain scheme, so nothing
		// is kept for _SNSHandleGetURL.
		assertNull(PotatoUnityActivity._SNSHandleGetURL());
		assertTrue(server.next().startsWith("/device/regist "));
		assertTrue(server.next().startsWith("/message/counter mid=m2&"));
		AtomHandler.Instance().analyzeCustomScheme();
		// Analysis may finish after analyzeCustomScheme returns, so the test polls isReady before
		// reading the preferences.
		while (!AtomHandler.Instance().isReady()) {
			Thread.sleep(10);
		}
		// The preferences are named by the package, and the new intent's link is the only one
		// recorded.
		assertEquals("monstergear://gift/1", controller.get().getSharedPreferences(
				"com.calvotor.monstergear.ww", Context.MODE_PRIVATE).getString("CUSTOM_SCHEME_LIST", null));

		controller.newIntent(view("monstergear.multi://room/2"));
		// A later intent with a ".multi" link is kept just as a launch link is.
		assertEquals("monstergear.multi://room/2", PotatoUnityActivity._SNSHandleGetURL());
	}

	@Test
	public void activityResultsGoToThePushPluginOnlyForItsRequestCode() {
		PotatoUnityActivity activity = Robolectric.buildActivity(PotatoUnityActivity.class).setup().get();

		// The activity logs under "UnityActivity" which plug-in handled a result; 9000 is the push
		// plug-in's code, so it claims this one.
		activity.onActivityResult(9000, Activity.RESULT_OK, null);
		assertTrue(handledBy("PnoteHandler"));
		ShadowLog.clear();
		activity.onActivityResult(10001, Activity.RESULT_OK, null);
		// Neither the push plug-in nor the billing helper claims 10001, so no "handled by" line
		// appears after the log is cleared.
		assertFalse(handledBy("PnoteHandler") || handledBy("IABUtil"));
	}

	private static boolean handledBy(String plugin) {
		return ShadowLog.getLogsForTag("UnityActivity").stream()
				.anyMatch(log -> log.msg.equals("onActivityResult handled by " + plugin + "."));
	}
}
