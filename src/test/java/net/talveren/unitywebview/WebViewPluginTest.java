/*
 * Checks WebViewPlugin under Robolectric by calling its WebViewClientUnity callbacks directly and
 * reading what reaches the game. The UnityPlayer stub logs each game message under the tag "Unity"
 * as object.method(message), so the helpers below read ShadowLog instead of a running engine.
 * setUp runs first: it starts the activity, inits the plugin with a 1000 ms timeout and loads a
 * page.
 */
package net.talveren.unitywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
	private WebView webView;
	private View indicator;
	private WebViewClientUnity client;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		WebViewPlugin plugin = new WebViewPlugin();
		plugin.Init("Browser", "game");
		plugin.SetTimeout(1000);
		plugin.LoadURL("https://example.com/news");

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The plugin's layout is taken to be the content view's last child, with the WebView at
		// index 0 and the loading indicator at index 1; another child order breaks these casts.
		ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		webView = (WebView) layout.getChildAt(0);
		indicator = layout.getChildAt(1);
		client = (WebViewClientUnity) shadowOf(webView).getWebViewClient();
		assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
	}

	private static List<ShadowLog.LogItem> received() {
		return ShadowLog.getLogsForTag("Unity");
	}

	private static String lastReceived() {
		return received().get(received().size() - 1).msg;
	}

	@Test
	public void linksOfTheSchemeOrForTheParentGoToTheGame() {
		// A game: URL reaches the object named in Init with the scheme stripped, and a
		// target=_parent link goes to InvokeExternalBrowser; any other URL is reloaded in the
		// WebView with a dummy query added.
		assertTrue(client.shouldOverrideUrlLoading(webView, "game:hello"));
		assertEquals("Browser.CallFromJS(hello)", lastReceived());
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/a?target=_parent"));
		assertEquals("Browser.InvokeExternalBrowser(https://example.com/a?target=_parent)", lastReceived());
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/b"));
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://example.com/b?dummy="));
	}

	@Test
	public void aLoadStillUnfinishedWhenTheTimeoutPassesTimesOut() {
		client.onPageStarted(webView, "https://example.com/slow", null);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		// Idling the main looper for the 1000 ms given to SetTimeout lets the timeout fire while
		// this load is still unfinished; the slashes of the URL arrive escaped as \/ in the JSON.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("Browser.Timeout({\"url\":\"https:\\/\\/example.com\\/slow\"})", lastReceived());

		int before = received().size();
		client.onPageStarted(webView, "https://example.com/fast", null);
		client.onPageFinished(webView, "https://example.com/fast");
		assertEquals(View.GONE, indicator.getVisibility());
		// A load that finished before its timeout sends nothing more, so the message count stays
		// where it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(before, received().size());
	}

	@Test
	public void errorsGoToTheGame() {
		// The error code -2 is left out of the message; only the URL and the description reach the
		// game.
		client.onReceivedError(webView, -2, "host lookup failed", "https://example.com/x");
		assertEquals("Browser.Error({\"url\":\"https:\\/\\/example.com\\/x\",\"description\":\"host lookup failed\"})",
				lastReceived());
	}
}
