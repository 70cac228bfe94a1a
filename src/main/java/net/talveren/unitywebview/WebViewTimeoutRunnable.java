/*
 * Acts as a delayed check for a single page load. When run, it switches to the Unity activity's UI
 * thread and calls the client's timeout only if the client's request time still equals the value
 * captured at page start. A finished load or a newer start changes that value, and the check then
 * does nothing.
 */
package net.talveren.unitywebview;

import android.app.Activity;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

class WebViewTimeoutRunnable implements Runnable{
	String mURL;
	long mRequestTime;
	WebViewClientUnity mWebViewClient;
	final WebView mWebView;
	
    public WebViewTimeoutRunnable(WebViewClientUnity webViewClient, WebView webView, long requestTime, String url){
    	mWebViewClient = webViewClient;
    	mWebView = webView;
    	mRequestTime = requestTime;
		mURL = url;
    }
    
    public void run(){
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run(){
				// Only time out if the same request is still in progress
				if( mWebViewClient.getRequestTime() == mRequestTime){
					mWebViewClient.timeout(mWebView, mURL);					
				}
			}
		});
	}
}
