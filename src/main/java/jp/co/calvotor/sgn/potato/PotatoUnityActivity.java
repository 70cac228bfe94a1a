package jp.co.calvotor.sgn.potato;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.calvotor.sgn.dev.plugin.application.ActivityStarter;
import com.calvotor.sgn.dev.plugin.application.BundleVersion;
import com.calvotor.sgn.dev.plugin.atom.AtomHandler;
import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.calvotor.sgn.dev.plugin.iap.IAPCallbackUnity;
import com.calvotor.sgn.dev.plugin.iap.InAppPurchase;
import com.calvotor.sgn.dev.plugin.pnote.PnoteHandler;
import com.calvotor.sgn.dev.plugin.pnote.PnoteUnavailableException;
import com.calvotor.sgn.dev.plugin.pref.AtomDefinition;
import com.calvotor.sgn.dev.plugin.pref.DebugLogDefinition;
import com.calvotor.sgn.dev.plugin.pref.IAPDefinition;
import com.calvotor.sgn.dev.plugin.pref.PnoteDefinition;
import com.unity3d.player.UnityPlayerNativeActivity;

/**
 * Unity host activity. It creates the plugin singletons in onCreate, and the later calls rely on
 * them existing.
 */
public class PotatoUnityActivity extends UnityPlayerNativeActivity {
	
	/**
	 * Request code for the Play Services dialog. It must not clash with IAP request codes, because
	 * onActivityResult asks IAP first.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private final static String TAG = "UnityActivity";
	/**
	 * Static, so a URL received by one activity instance stays readable until _SNSHandleGetURL
	 * takes it.
	 */
	private static String url_string = null;
	
	// override onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// DebugLog Plugin create
		DebugLog.SetDefinition(new DebugLogDefinition());
		
		// IAP Plugin create
		InAppPurchase.Create(this, new IAPDefinition(), new IAPCallbackUnity());
		
		// Pnote Plugin create
		PnoteHandler.Create(this, new PnoteDefinition());
		
		// Atom Plugin create
		AtomHandler.Create(this, new AtomDefinition());
		
		// BundleVersion Plugin create
		BundleVersion.Create(this);
		
		// Activity starter create
		ActivityStarter.Create(this);
		
		
		// Pnote Plugin Register
		try {
			// Runs after PnoteHandler.Create, since Instance() is null before it. finish() on
			// PnoteUnavailableException does not stop the rest of onCreate.
			PnoteHandler.Instance().register(PnoteHandler.Instance().new RegisterContext(PLAY_SERVICES_RESOLUTION_REQUEST));
		}
		catch(PnoteUnavailableException e) {
			finish();
		}
		
		// call PnoteHandler.handleIntent(intent) and AtomHandler.handleIntent(intent) only when intent.getExtras()
		Intent intent = getIntent();
		if( intent != null ) {
			// call only when extras is valid patern
			if( intent.getExtras() != null) {
				Log.d(TAG, "onCreate() : " + intent.getExtras());
				PnoteHandler.Instance().handleIntent(intent);
				AtomHandler.Instance().handleIntent(intent);
			} else {
				Log.d(TAG, "onCreate() : getExtras == NULL");
			}
			
			// check intent data for sns handle
			Uri uri = intent.getData();
			if( uri != null ) {
				Log.d(TAG, "onCreate() : uri = " + uri.toString());
				Log.d(TAG, "onCreate() : scheme = " + uri.getScheme());
				// Only URLs with this scheme are kept for _SNSHandleGetURL.
				if( uri.getScheme().equals("monstergear.multi") ) {
					synchronized (PotatoUnityActivity.class) {
						url_string = uri.toString();
					}
				}
				
			}
		} else {
			Log.d(TAG, "onCreate() : intent == NULL");
		}
		
		
	} // onCreate
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// get user data
		InAppPurchase.getUserData();
		
	}
	
	// override onPause
	@Override
	protected void onPause(){
		super.onPause();
		
		AtomHandler.Instance().onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// call PnoteHandler.handleIntent(intent) and AtomHandler.handleIntent(intent) only when intent.getExtras()
		if( intent.getExtras() != null) {
			Log.d(TAG, "onNewIntent() : " + intent.getExtras());
			PnoteHandler.Instance().handleIntent(intent);
			AtomHandler.Instance().handleIntent(intent);
		} else {
			Log.d(TAG, "onNewIntent() : getExtras == NULL");
		}
		
		// check intent data for sns handle
		Uri uri = intent.getData();
		if( uri != null ) {
			Log.d(TAG, "onNewIntent() : uri = " + uri.toString());
			Log.d(TAG, "onNewIntent() : scheme = " + uri.getScheme());
			if( uri.getScheme().equals("monstergear.multi") ) {
				synchronized (PotatoUnityActivity.class) {
					url_string = uri.toString();
				}
			}
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG, "onActivityResult(" +  requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (InAppPurchase.Instance().handleActivityResult(requestCode, resultCode, data)) {
        	DebugLog.d(TAG, "onActivityResult handled by IABUtil.");
        } else
        if (PnoteHandler.Instance().handleActivityResult(requestCode, resultCode, data)) {
        	DebugLog.d(TAG, "onActivityResult handled by PnoteHandler.");
        } else {
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }

	
	public void IabSetup() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InAppPurchase.Instance().IabSetup();
			}
		});
	}
	
	
	public void deviceRegist() {
		
        Log.d(TAG,"DeviceRegist");
        runOnUiThread(new Runnable(){
        	@Override
        	public void run() {
		        // registerInBackground starts its own thread, so posting to the UI thread only
		        // changes where that thread is started.
		        PnoteHandler.Instance( ).registerInBackground( );
        	}
        });
	}
	
	/**
	 * Read-once: returns the stored URL and clears it, so each link is delivered one time. Returns
	 * null when none is pending.
	 * It holds the class lock, as the two writes do, so a link stored meanwhile is not cleared.
	 */
	public static synchronized String _SNSHandleGetURL() {
		
		if( url_string != null ) {
			Log.d(TAG, "_SNSHandleGetURL() : url_string = " + url_string);
		} else {
			Log.d(TAG, "_SNSHandleGetURL() : url_string == NULL");
		}
		
		String buff = url_string;
		url_string = null;
		
		return buff;
	}
	
	
}
