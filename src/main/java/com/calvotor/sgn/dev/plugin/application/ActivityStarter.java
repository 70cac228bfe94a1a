/*
 * Holds one shared starter tied to the Activity given at the first Create, and starts activities
 * by class name from it. Later Create calls return that instance and ignore their argument, and
 * Instance gives null until Create or after Destroy.
 */
package com.calvotor.sgn.dev.plugin.application;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Starts another activity for the game's scripts, from the Activity kept at creation.
 */
public class ActivityStarter {

	private static final String TAG = "ActivityStarter";
	private static ActivityStarter	m_instance	= null;

	private Activity m_Activity;

	public static ActivityStarter Create(Activity currentActivity) {
		if (m_instance == null) {
			m_instance = new ActivityStarter(currentActivity);
		}
		return m_instance;
	}

	public static void Destroy() {
		m_instance = null;
	}

	public static ActivityStarter Instance() {
		return m_instance;
	}

	private ActivityStarter(Activity currentActivity) {
		m_Activity = currentActivity;
	}

	public void startActivity(String className) {
		try {
			m_Activity.startActivity(new Intent(m_Activity, Class.forName(className)));
		} catch (ClassNotFoundException e) {
			// An unknown class name is only logged, so nothing starts and the caller gets no
			// error.
			Log.e(TAG, "No class: " + className);
		}
	}
}
