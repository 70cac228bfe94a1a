package net.talveren.unitywebview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

/**
 * The web view that the game's scripts create: a WebView with a progress indicator over it, laid
 * over the game's activity. Every call runs on the activity's UI thread.
 */
public class WebViewPlugin {
	private WebView mWebView;
	private WebViewClientUnity mWebViewClient;

	public void Init(final String gameObject, final String customSchema) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mWebView = new WebView(activity);
				mWebView.getSettings().setJavaScriptEnabled(true);
				ProgressBar indicator = new ProgressBar(activity);
				indicator.setVisibility(View.GONE);
				// Made here, since its timeout Handler binds to the UI thread.
				mWebViewClient = new WebViewClientUnity(new WebViewClientConfig(gameObject, customSchema), indicator);
				mWebView.setWebViewClient(mWebViewClient);

				FrameLayout layout = new FrameLayout(activity);
				layout.addView(mWebView);
				layout.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	public void LoadURL(final String url) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	public void SetTimeout(final long ms) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				mWebViewClient.setTimeout(ms);
			}
		});
	}
}
