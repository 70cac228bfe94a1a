package jp.co.calvotor.sgn.potato;

import android.content.Intent;
import android.net.Uri;

import com.calvotor.sgn.dev.plugin.application.BundleVersion;
import com.calvotor.sgn.dev.plugin.atom.AtomHandler;
import com.calvotor.sgn.dev.plugin.iap.InAppPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric here) launches the game's activity with a link, and then the
 * calls that a game script makes at its start are made. Run: mvn -q test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("monstergear.multi://room/7")).putExtra("launch", "sns");
		Robolectric.buildActivity(PotatoUnityActivity.class, link).setup();

		System.out.println("SNS link: " + PotatoUnityActivity._SNSHandleGetURL());
		InAppPurchase.Instance().setRecieverClass("IAPManager");
		InAppPurchase.Instance().getItemDetails("gem_100,gem_550,gem_1200");
		System.out.println("can make payments: " + InAppPurchase.Instance().canMakePayments());
		System.out.println("launch links analyzed: " + AtomHandler.Instance().analyzeCustomScheme());
		System.out.println("version: " + BundleVersion.Instance().getVersionName());
		// Lets the push registration that the start began reach the push server.
		Thread.sleep(1000);
	}
}
