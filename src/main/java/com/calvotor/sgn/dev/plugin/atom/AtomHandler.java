/*
 * Queues incoming intents and, when asked, scans them on a worker thread for VIEW intents whose
 * scheme matches the configured custom scheme. Each new data string is appended to a delimited
 * list kept in the app's private SharedPreferences. handleIntent queues, analyzeCustomScheme
 * snapshots and clears the queue and starts the worker, isReady reports whether that pass has
 * finished, and onPause resets the flag; one instance is shared through Create, Instance and
 * Destroy.
 */
package com.calvotor.sgn.dev.plugin.atom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvotor.sgn.dev.plugin.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AtomHandler {
	// Log tag
	private static String TAG = "AtomHandler";

	// 自分のインスタンス
	private static AtomHandler m_instance = null;

	// Context
	private Activity mActivity;
	private Context mContext;
	/**
	 * True once the latest analyzeCustomScheme pass has finished; onPause clears it.
	 */
	private boolean	mReady;

	// Definition
	private AtomDefinitionInterface mDefinition;

	// Intent List
	private List<Intent> mIntentList;

	// processed scheme set
	private Set<String> mProcessedSchemeSet;

	public static AtomHandler Create(Activity act, AtomDefinitionInterface definition) {
		if (m_instance == null) {
			m_instance = new AtomHandler(act, definition);
		}
		return m_instance;
	}

	public static void Destroy() {
		if (m_instance != null) {
			m_instance.dispose();
		}
		m_instance = null;
	}

	public static AtomHandler Instance() {
		return m_instance;
	}


	private AtomHandler(Activity act, AtomDefinitionInterface definition) {
		mActivity = act;
		mContext = mActivity.getApplicationContext();
		mDefinition = definition;
		mIntentList = new ArrayList<Intent>();
		mProcessedSchemeSet = new HashSet<String>();
		mReady = false;
	}

	private void dispose() {
	}

	public boolean isReady() {
		return mReady;
	}

	public synchronized void handleIntent(Intent intent) {
		// cloneFilter keeps only the action, data, type, component and categories, so extras on
		// the queued intent are dropped.
		mIntentList.add(intent.cloneFilter());
	}

	public synchronized boolean analyzeCustomScheme()
	{
		if (mIntentList.size() > 0) {
			// The queue is copied into an array before the worker starts, so clearing mIntentList
			// below does not touch the intents the worker reads.
			final Intent[] intentList_f = new Intent[mIntentList.size()];
			for (int i = 0; i < mIntentList.size(); i++) {
				intentList_f[i] = mIntentList.get(i);
			}
			new Thread(new Runnable() {
				// 非同期処理
				public void run() {
					// One worker at a time reads and writes the processed set and the stored list.
					synchronized (mProcessedSchemeSet) {
						for (Intent intent_f : intentList_f) {
							DebugLog.i(TAG, "action=" + intent_f.getAction());
							if (intent_f.getAction() != null && intent_f.getAction().equals(Intent.ACTION_VIEW)) {
								DebugLog.i(TAG, "scheme=" + intent_f.getScheme());
								if (intent_f.getScheme() != null && intent_f.getScheme().equals(mDefinition.getCustomScheme())) {
									DebugLog.i(TAG, "scheme match; processing");
									final String customScheme = intent_f.getDataString();
									// Data strings added during this process skip the preference
									// read. Ones found already stored are not put in this set, so
									// they are read again on a later pass.
									if (!mProcessedSchemeSet.contains(customScheme)) {
										SharedPreferences pref = mContext.getSharedPreferences(mActivity.getPackageName(),
												Context.MODE_PRIVATE);
										String schemeListStr = "";
										String[] schemeList;
										boolean add = true;
										try {
											schemeListStr = pref.getString(mDefinition.getPrefsKeyCustomScheme(), "");
										} catch (ClassCastException e) {
										}
										// split treats the delimiter as a regular expression. With
										// a delimiter of "," and a stored value "x,y", an incoming
										// "z" is not found, and the value becomes "x,y,z".
										schemeList = schemeListStr.split(mDefinition.getCustomSchemeDelimiter());
										for (String item : schemeList) {
											if (item.equals(customScheme)) {
												DebugLog.i(TAG, "scheme already exists.");
												add = false;
												break;
											}
										}
										if (add) {
											// An empty stored value gets no leading delimiter, so
											// the first entry is just the data string.
											if (!schemeListStr.isEmpty()) {
												schemeListStr += mDefinition.getCustomSchemeDelimiter();
											}
											schemeListStr += customScheme;
											SharedPreferences.Editor editor = pref.edit();
											editor.putString(mDefinition.getPrefsKeyCustomScheme(), schemeListStr);
											DebugLog.i(TAG, "put{\"" + mDefinition.getPrefsKeyCustomScheme() + "\":\"" + schemeListStr + "\"}");
											editor.commit();
											mProcessedSchemeSet.add(customScheme);
										}
									} // processedScheme.contains()
									else {
										DebugLog.i(TAG, "scheme already processed.");
									}
								}
							}
						}
					}
					mReady = true;
				}
			}).start();
			mIntentList.clear();
			// Both branches return true; completion is reported later through isReady.
			return true;
		}
		else {
			mReady = true;
			return true;
		}
	}

	public void onPause() {
		mReady = false;
	}
}
