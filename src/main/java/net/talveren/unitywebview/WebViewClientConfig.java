/*
 * WebViewClientUnity reads these values on each URL and error callback, so a setter call applies
 * to later callbacks without rebuilding the client.
 */
package net.talveren.unitywebview;

// Holds the Unity game object name and the custom URL scheme.
class WebViewClientConfig {
	private String mGameObject;
	private String mCustomSchema;

	public WebViewClientConfig(String gameObject, String customSchema) {
		mGameObject = gameObject;
		mCustomSchema = customSchema;
	}

	public String getGameObject() {
		return mGameObject;
	}

	public void setGameObject(String mGameObject) {
		this.mGameObject = mGameObject;
	}

	public String getCustomSchema() {
		return mCustomSchema;
	}

	public void setCustomSchema(String mCustomSchema) {
		this.mCustomSchema = mCustomSchema;
	}
}
