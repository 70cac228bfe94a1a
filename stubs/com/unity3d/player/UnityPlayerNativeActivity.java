// Stand-in for the Unity engine's UnityPlayerNativeActivity: the engine is not rebuilt here. It
// only makes itself the activity that UnityPlayer hands to the plug-ins.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
