/*
 * Reads the app's version code, version name and package name once from the PackageManager and
 * keeps them in a process-wide singleton that Create builds, Instance returns and Destroy clears.
 * The Android ID is not cached and is read again on each request.
 */
package com.calvotor.sgn.dev.plugin.application;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class BundleVersion {

	private static BundleVersion	m_instance	= null;

	private Activity m_Activity;
	private int 	 m_VersionCode;
	private String 	 m_VersionName;
	private String 	 m_PackageName;

	/**
	 * Only the first call uses currentActivity; later calls return the existing instance, whatever
	 * activity they pass, until Destroy runs.
	 */
	public static BundleVersion Create(Activity currentActivity) {
		if (m_instance == null) {
			m_instance = new BundleVersion(currentActivity);
		}
		return m_instance;
	}

	public static void Destroy() {
		if (m_instance != null) {
			m_instance.dispose();
		}
		m_instance = null;
	}

	public static BundleVersion Instance() {
		return m_instance;
	}

	public BundleVersion(Activity currentActivity) {
		m_Activity = currentActivity;

		PackageManager packageManager = m_Activity.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(m_Activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			m_VersionCode = packageInfo.versionCode;
			m_VersionName = packageInfo.versionName;
			m_PackageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version code stays 0 and the name fields stay null.
			e.printStackTrace();
		}
	}

	private void dispose() {
	}
	
	public int getVersionCode() {
		return m_VersionCode;
	}
	
	public String getVersionName() {
		return m_VersionName;
	}

	public String getPackageName() {
		return m_PackageName;
	}

	public String getAndroidID() {
		return Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
