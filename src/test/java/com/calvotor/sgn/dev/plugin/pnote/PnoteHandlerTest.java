/*
 * Checks PnoteHandler and the push receiver against TestPushServer, which points the handler at a
 * local HTTP server and records each request as its path and decoded form. Registration uses
 * sender "42" and sends a registration id ending in the package name. A failed registration is
 * tried again when RegisterNoahID or RegisterGUID is called. A "mid" read by handleIntent is
 * counted only once a registration has been accepted. Incoming push broadcasts post a notification
 * and start GCMIntentService.
 */
package com.calvotor.sgn.dev.plugin.pnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvotor.sgn.dev.plugin.debug.DebugLog;
import com.calvotor.sgn.dev.plugin.pref.DebugLogDefinition;

import jp.co.calvotor.sgn.potato.PotatoUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PnoteHandlerTest {
	private TestPushServer server;
	private PnoteHandler handler;

	@Before
	public void setUp() throws Exception {
		DebugLog.SetDefinition(new DebugLogDefinition());
		server = new TestPushServer();
		handler = PnoteHandler.Create(Robolectric.buildActivity(Activity.class).setup().get(), server);
	}

	@After
	public void tearDown() {
		PnoteHandler.Destroy();
		server.stop();
	}

	@Test
	public void registrationFailsOnAnErrorAndIsTriedAgainWithTheGUID() throws Exception {
		server.status = 500;
		// 9000 is the request code. register returns true even though the server answers 500, so
		// its result alone does not show whether the server accepted the device.
		assertTrue(handler.register(handler.new RegisterContext(9000)));
		assertTrue(server.next().startsWith("/device/regist registration_id=42:com.calvotor.monstergear.ww&guid=&"));

		// The mid is held rather than sent, since no registration has been accepted yet.
		handler.handleIntent(new Intent().putExtra("mid", "m7"));
		handler.RegisterNoahID("n1");
		// RegisterNoahID registers again with the new NoahID. The server still answers 500, so the
		// held count stays unsent, which nextSoon's null confirms.
		assertTrue(server.next().contains("&noah_id=n1&"));
		assertNull(server.nextSoon());

		server.status = 200;
		handler.RegisterGUID("g1");
		// Once the server answers 200, the held count for m7 goes out with the GUID that was just
		// set.
		assertTrue(server.next().contains("&guid=g1&noah_id=n1&"));
		assertEquals("/message/counter mid=m7&guid=g1", server.next());

		// An intent without a "mid" sends no counter request.
		handler.handleIntent(new Intent().putExtra("launch", "top"));
		assertNull(server.nextSoon());
	}

	@Test
	public void aServerThatIsDownRefusesTheDevice() {
		server.stop();
		// With the server stopped the connection fails, and registDevice returns false rather than
		// throwing.
		assertFalse(PnoteUtil.registDevice(RuntimeEnvironment.getApplication(), "r1"));
	}

	@Test
	public void onlyTheRegisteredRequestCodeIsHandled() throws Exception {
		handler.register(handler.new RegisterContext(1234));
		// Only the request code given to RegisterContext is claimed; any other code returns false,
		// leaving the result to other handlers.
		assertTrue(handler.handleActivityResult(1234, Activity.RESULT_OK, null));
		assertFalse(handler.handleActivityResult(9000, Activity.RESULT_OK, null));
	}

	private static Notification receive(Intent push) {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast goes out ordered with the receive action, and idling the main looper lets
		// the receiver run before the checks.
		app.sendOrderedBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GCMIntentService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void aPushPostsANotificationThatOpensTheGame() {
		Notification n = receive(new Intent().putExtra("alert", "hi").putExtra("badge", "3")
				.putExtra("launch", "event").putExtra("mid", "m9"));

		assertEquals("Monster Gear", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("hi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The "badge" extra "3" becomes the notification number, and auto-cancel removes the
		// notification when it is tapped. Its content intent opens PotatoUnityActivity carrying
		// the push's "launch" and "mid" extras.
		assertEquals(3, n.number);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PotatoUnityActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("event", open.getStringExtra("launch"));
		assertEquals("m9", open.getStringExtra("mid"));
	}

	@Test
	public void aSilentPushOrOneWithoutBadgeSetsNoNumber() {
		// A "content-available" push gets generated text and no number even with a badge, and a
		// push without a badge also gets 0.
		Notification silent = receive(new Intent().putExtra("content-available", "1").putExtra("badge", "5"));
		assertTrue(silent.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Receive Silent Noti at "));
		assertEquals(0, silent.number);

		assertEquals(0, receive(new Intent().putExtra("alert", "plain")).number);
	}
}
