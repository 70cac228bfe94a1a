/*
 * Reports WebView activity to a Unity game object. Custom-scheme links are sent as CallFromJS,
 * links containing target=_parent as InvokeExternalBrowser, and other links are reloaded with a
 * dummy timestamp parameter. When a page starts, the progress bar is shown, mRequestTime is set,
 * and a WebViewTimeoutRunnable is scheduled mTimeout ms later. When the page finishes, the bar is
 * hidden and mRequestTime is reset to 0, so that scheduled check finds a mismatch and does
 * nothing. Load errors and timeouts reach Unity as JSON text.
 */
package net.talveren.unitywebview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewClientUnity extends WebViewClient {

	/**
	 * In milliseconds, which is 30 seconds.
	 */
	public final static long DEFAULT_TIMEOUT = 30000;
	
	private WebViewClientConfig mConfig;
	private ProgressBar mIndicator;
	private long mTimeout;
	/**
	 * 0 means no page load is in progress. The timeout runnable compares its captured value with
	 * this field.
	 */
	private long mRequestTime;
	
	private Handler mTimeoutHandler;
	

	public WebViewClientUnity(WebViewClientConfig config, ProgressBar indicator) {
		super();
		mConfig = config;
		mIndicator = indicator;
		mTimeout = DEFAULT_TIMEOUT;
		mRequestTime = 0;
		// A Handler created without arguments binds to the constructing thread's Looper, so
		// delayed timeout checks run on that thread.
		mTimeoutHandler = new Handler();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The message is the text after "scheme:", e.g. "app:hello" gives "hello". Returning true
		// keeps the WebView from loading the URL as it is; other links load with a dummy parameter.
		if (url.startsWith(mConfig.getCustomSchema() + ":")) { // Custom scheme messages are forwarded to Unity.
			String message = url.substring(mConfig.getCustomSchema().length() + 1);
			UnityPlayer.UnitySendMessage(mConfig.getGameObject() , "CallFromJS", message);
		} else if (url.contains("target=_parent")) {
			UnityPlayer.UnitySendMessage( mConfig.getGameObject() , "InvokeExternalBrowser", url);
		} else {
			view.loadUrl(addDummyParameter(url));
		}
		return true;
	}
	
	private String addDummyParameter(String url){
		String new_url;
		long unixtime = System.currentTimeMillis() / 1000L;
		if( url.contains("?") ){
			new_url =  String.format("%1$s&dummy=%2$d", url, unixtime);
		}else{
			new_url = String.format("%1$s?dummy=%2$d", url, unixtime);
		}
		Log.d("WBPlugin", "URL: " + new_url );
		return new_url;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("WBPlugin", "onPageStarted");
		super.onPageStarted(view, url, favicon);
		mIndicator.setVisibility(View.VISIBLE);
		mRequestTime = System.currentTimeMillis();
		// Each start queues its own runnable. Older ones stay queued but fail their check because
		// mRequestTime has since changed.
		mTimeoutHandler.postDelayed( new WebViewTimeoutRunnable(this, view, mRequestTime, url), mTimeout);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("WBPlugin", "onPageFinished");
		super.onPageFinished(view, url);
		mIndicator.setVisibility(View.GONE);
		// Resetting to 0 makes any pending timeout check for this load a no-op.
		mRequestTime = 0;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.d("WBPlugin", "onReceivedError(errorCode=" + errorCode + ",description=\"" + description + "\"");
		super.onReceivedError(view, errorCode, description, failingUrl);		
		// A JSONException is only printed, and the message is still sent with whatever keys were
		// put.
		JSONObject json_obj = new JSONObject();
		try {
			json_obj.put("url", failingUrl);
			json_obj.put("description", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(mConfig.getGameObject(), "Error", json_obj.toString());
	}

	public void timeout(WebView view, final String url) {
		Log.d("WBPlugin", "timeout");
		view.stopLoading();
		JSONObject json_obj = new JSONObject();
		try {
			json_obj.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(mConfig.getGameObject(), "Timeout", json_obj.toString());
	}
	
	public long getTimeout() {
		return mTimeout;
	}

	/**
	 * Only pages started afterwards use the new value, because each delay is fixed when its
	 * runnable is posted.
	 */
	public void setTimeout(long time) {
		mTimeout = time;
	}

	public long getRequestTime() {
		return mRequestTime;
	}
}
