/*
 * Coordinates push registration and delivery reporting through one process-wide instance built by
 * Create. register checks Google Play Services, then a worker thread gets a registration ID from
 * GCM and reports it through PnoteUtil.registDevice, setting mRegistDone on success. Launch
 * intents are queued by handleIntent, and sendMessageCounterWhenReady runs both when an intent
 * arrives and after registration. Once both conditions hold, it sends a message counter for each
 * queued "mid" on another thread and empties the queue. register must run before
 * handleActivityResult or checkPlayServices, since they read mRegisterContext.
 */
package com.calvotor.sgn.dev.plugin.pnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calvotor.sgn.dev.plugin.debug.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PnoteHandler {
    private static PnoteHandler m_instance = null;
    private static String TAG = "PnoteHandler";

    // for GCM
    private Activity mActivity;
    private Context mContext;
    private GoogleCloudMessaging mGcm;
    /**
     * ID from the last successful GCM register, sent to the server by registDevice and
     * unregistDevice.
     */
    private String mRegistrationId;
    /**
     * Set only from the result of registDevice and cleared by unregister; it gates further
     * registration attempts and the sending of counters.
     */
    private boolean mRegistDone;
    private PnoteDefinitionInterface mDefinition;
    /**
     * Intents waiting for registration to finish; only the synchronized methods touch it, under
     * this object's monitor.
     */
    private List<Intent> mIntentList;
    private RegisterContext mRegisterContext;
    // Lets one registration thread at a time check and register the device with the server.
    private final Object mRegistLock = new Object();

    /**
     * This is a non-static inner class, so callers create it from an instance, as handler.new
     * RegisterContext(code). The code is the request code for the Play Services error dialog and
     * is matched again in handleActivityResult.
     */
    public class RegisterContext {
        public int _PLAY_SERVICES_RESOLUTION_REQUEST;

        public RegisterContext(int playServicesResolutionRequest) {
            super();
            this._PLAY_SERVICES_RESOLUTION_REQUEST = playServicesResolutionRequest;
        }
    }

    public static PnoteHandler Create(Activity act,
            PnoteDefinitionInterface definition) {
        // Later calls return the first instance and ignore their arguments; Destroy clears it so
        // the next Create builds a new one.
        if (m_instance == null) {
            m_instance = new PnoteHandler(act, definition);
        }
        return m_instance;
    }

    public static void Destroy() {
        if (m_instance != null) {
            m_instance.dispose();
        }
        m_instance = null;
    }

    public static PnoteHandler Instance() {
        return m_instance;
    }

    private PnoteHandler(Activity act, PnoteDefinitionInterface definition) {
        mActivity = act;
        mContext = act.getApplicationContext();
        mDefinition = definition;
        mIntentList = new ArrayList<Intent>();
        PnoteUtil.SetDefinition(definition);
    }

    private void dispose() {

    }

    /**
     * GUIDを設定してデバイス登録を行う
     */
    public void RegisterGUID(String guid) {
        PnoteUtil.setGUID(guid);
        DebugLog.d(TAG, "GUID=" + guid);
        // Does nothing once mRegistDone is true, so setting an ID after a successful registration
        // does not report it again.
        registerInBackground();
    }

    /**
     * NoahIDを設定してデバイス登録を行う
     */
    public void RegisterNoahID(String noahid) {
        PnoteUtil.setNoahID(noahid);
        DebugLog.d(TAG, "NoahID=" + noahid);
        registerInBackground();
    }

    public boolean register(RegisterContext registerContext) throws PnoteUnavailableException {
        // Stored before the check because checkPlayServices passes its request code to the error
        // dialog.
        mRegisterContext = registerContext;
        // Check device for Play Services APK. If check succeeds, proceed with
        // GCM registration.
        if (checkPlayServices()) {
            mGcm = GoogleCloudMessaging.getInstance(mActivity);

            // An empty sender ID skips registration and returns false.
            if (mDefinition.getSenderID().length() != 0) {
                registerInBackground(mContext, mDefinition.getSenderID());
                return true;
            } else {
                Log.d(TAG, "PNOTEDEF.SENDER_ID not defined.");
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
        return false;
    }

    public synchronized void handleIntent(Intent intent) {
        // Intentを読み取った時のみ、メッセージカウンターを送信する。
        mIntentList.add(intent);
        sendMessageCounterWhenReady();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for the Play Services request code whatever the outcome, so the activity
        // stops dispatching; registration is not retried from here.
        if (requestCode == mRegisterContext._PLAY_SERVICES_RESOLUTION_REQUEST) {
            // PLAY_SERVICES_RESOLUTION_REQUESTによる呼び出しの場合、ユーザがPlayServicesをインストールしたか調べる
            int resultCode2 = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
            if (resultCode2 != ConnectionResult.SUCCESS) {
                // PlayServicesSDKをインストールせずに戻ってきた場合はデバイスが非対応と判断
                Log.i(TAG, "This device is not supported.");
            }
            return true;
        }
        return false;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * does not, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() throws PnoteUnavailableException {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable errors show a dialog, whose result returns through handleActivityResult,
            // and then return false. Unrecoverable ones throw, and PotatoUnityActivity answers
            // that by finishing.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
                        mRegisterContext._PLAY_SERVICES_RESOLUTION_REQUEST).show();
                return false;
            } else {
                Log.i(TAG, "This device is not supported.");
                throw new PnoteUnavailableException();
            }
        }
        return true;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     */
    public void registerInBackground() {
        if (false == mRegistDone) {
            Log.d(TAG, "registerInBackground(no param)");
            registerInBackground(mContext, mDefinition.getSenderID());
        }
    }

    private void registerInBackground(final Context context, final String senderId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String msg = "";
                try {
                    // Created lazily for the case where registerInBackground() runs before
                    // register has fetched an instance.
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(context);
                    }
                    mRegistrationId = mGcm.register(senderId);
                    msg = "Device registered, registration ID=" + mRegistrationId;
                    // If two threads get here, the second sees mRegistDone already true and skips
                    // registDevice, so the server is told once.
                    synchronized (mRegistLock) {
                        if (false == mRegistDone) {
                            mRegistDone = PnoteUtil.registDevice(context, mRegistrationId);
                        }
                    }
                } catch (IOException ex) {
                    // mRegistDone stays unchanged on failure, so a later registerInBackground call
                    // tries again.
                    msg = "Error :" + ex.getMessage();
                }

                Log.d(TAG, msg);
                // Drains intents that arrived before registration finished.
                if (mRegistDone) {
                    sendMessageCounterWhenReady();
                }
            }
        }).start();
    }

    private void unregisterInBackground(final Context context, final String senderId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String msg = "";
                try {
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(context);
                    }
                    mGcm.unregister();
                    msg = "Device unregistered, registration ID=" + mRegistrationId;

                    PnoteUtil.unregistDevice(context, mRegistrationId);
                    // Cleared so that registerInBackground will register again.
                    mRegistDone = false;
                    Log.d(TAG, msg);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }

                Log.d(TAG, msg);
            }
        }).start();
    }

    /**
     * メッセージカウンターを送信できる状態になったら送信する
     */
    public synchronized void sendMessageCounterWhenReady() {
        // 必要な情報が集まった時にメッセージカウンターを送信する
        Log.d(TAG, "sendMessageCounterWhenReady: registDone=" + mRegistDone + ", no. of intent="
                + mIntentList.size());
        // Example: two notification taps before registration both wait in the list; the
        // registration thread's call then sends two counters.
        if (mRegistDone && mIntentList.size() > 0) {
            // Snapshot taken while holding the monitor, so the worker never touches the list that
            // is cleared just after it starts.
            final Intent[] intentList_f = new Intent[mIntentList.size()];
            for (int i = 0; i < mIntentList.size(); i++) {
                intentList_f[i] = mIntentList.get(i);
            }

            Thread recvCountThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    for (final Intent intent_f : intentList_f) {
                        Bundle bundle = intent_f.getExtras();
                        if (bundle != null) {
                            String launch_option = bundle.getString("launch");
                            Log.d("Pnote", "Launch Option: " + launch_option);

                            String mid = bundle.getString("mid");
                            Log.d("Pnote", "mid : " + mid);
                            // Intents without a mid are consumed without sending anything.
                            if(mid != null) {
                                PnoteUtil.sendMessageCounter(mContext, mid);
                            }
                        }
                    }
                }
            });
            recvCountThread.start();
            mIntentList.clear();
        }
    }
}
