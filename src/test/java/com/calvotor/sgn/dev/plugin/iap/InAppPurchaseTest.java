/*
 * Drives InAppPurchase under Robolectric with IAPCallbackUnity, whose UnitySendMessage calls the
 * tests read back from the "Unity" log tag in the form "Object.Method(message)". Each test creates
 * the singleton with the reciever class "Shop", and tearDown destroys it. The store here lists
 * known products, refuses payment on StartPurchase, and records a purchase when the finished
 * listener is called with a success result.
 */
package com.calvotor.sgn.dev.plugin.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.calvotor.sgn.dev.plugin.iap.billing.util.IabResult;
import com.calvotor.sgn.dev.plugin.iap.billing.util.Purchase;
import com.calvotor.sgn.dev.plugin.pref.DebugLogDefinition;
import com.calvotor.sgn.dev.plugin.pref.IAPDefinition;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	private Activity activity;

	@Before
	public void setUp() {
		DebugLog.SetDefinition(new DebugLogDefinition());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		InAppPurchase.Destroy();
	}

	private InAppPurchase create(IAPDefinitionInterface definition) {
		InAppPurchase iap = InAppPurchase.Create(activity, definition, new IAPCallbackUnity());
		iap.setRecieverClass("Shop");
		return iap;
	}

	/** The last message the game received. */
	private static String received() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void theGameGetsTheProductsTheStoreListsAndPaymentsOpen() throws Exception {
		InAppPurchase iap = create(new IAPDefinition());
		// Payments read false until a product list has come back from the store.
		assertFalse(iap.canMakePayments());

		iap.getItemDetails("gem_100,gem_550,x");

		String prefix = "Shop.OnUpdatedProductList(";
		assertTrue(received().startsWith(prefix));
		// The list arrives URL-encoded inside the parentheses; decoded, it is a JSON "detail"
		// array where the unknown id "x" has no entry and the others keep their requested order.
		String list = URLDecoder.decode(received().substring(prefix.length(), received().length() - 1), "UTF-8");
		assertEquals("{\"detail\":[{\"product_id\":\"gem_100\",\"name\":\"100 Gems\",\"price\":\"$0.99\"},"
				+ "{\"product_id\":\"gem_550\",\"name\":\"550 Gems\",\"price\":\"$4.99\"}]}", list);
		assertTrue(iap.canMakePayments());
	}

	@Test
	public void theStoreTakesNoPayment() {
		InAppPurchase iap = create(new IAPDefinition());

		// StartPurchase returns true because the flow started; the refusal then comes back as
		// OnPurchaseFailure with the transaction id "tid-1" as its payload.
		assertTrue(iap.StartPurchase("gem_100", "tid-1"));
		assertEquals("Shop.OnPurchaseFailure(tid-1)", received());
		assertEquals(0, iap.getPurchaseNum());
	}

	@Test
	public void aPaidPurchaseIsListedWithItsReceiptUntilConsumed() throws Exception {
		InAppPurchase iap = create(new IAPDefinition());
		iap.StartPurchase("gem_100", "tid-1");
		// Paid, as only a test may make it: the store's answer is played here.
		String json = "{\"productId\":\"gem_100\",\"developerPayload\":\"tid-1\"}";
		// Response 0 counts as success, so the purchase is kept under its developerPayload "tid-1"
		// and the game is sent OnPurchaseSuccess.
		iap.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(json, "sig"));

		assertEquals("Shop.OnPurchaseSuccess(tid-1)", received());
		assertEquals(1, iap.getPurchaseNum());
		assertEquals("tid-1", iap.getPurchaseID(0));
		// An index past the end of the list gives an empty string rather than throwing.
		assertEquals("", iap.getPurchaseID(1));
		// The receipt is URL-encoded JSON: data is the purchase JSON in Base64 without line
		// wrapping, and signature and product_id come from the Purchase. An unknown transaction id
		// gives null.
		JSONObject receipt = new JSONObject(URLDecoder.decode(iap.getTransactionString("tid-1"), "UTF-8"));
		assertEquals(android.util.Base64.encodeToString(json.getBytes(), android.util.Base64.NO_WRAP), receipt.getString("data"));
		assertEquals("c2ln", receipt.getString("signature"));
		assertEquals("gem_100", receipt.getString("product_id"));
		assertNull(iap.getTransactionString("tid-2"));

		// Consuming an unknown id returns false and leaves the list alone; the known id is
		// removed.
		assertFalse(iap.consumePurchase("tid-2"));
		assertTrue(iap.consumePurchase("tid-1"));
		assertEquals(0, iap.getPurchaseNum());

		iap.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(json, "sig"));
		// consumePurchaseAll empties the list whatever ids it holds.
		iap.consumePurchaseAll();
		assertEquals(0, iap.getPurchaseNum());
	}

	@Test
	public void withoutAKeyThereIsNoStore() {
		// With an empty public key there is no store to buy from, so StartPurchase returns false
		// at once.
		assertFalse(create(() -> "").StartPurchase("gem_100", "tid-1"));
	}
}
