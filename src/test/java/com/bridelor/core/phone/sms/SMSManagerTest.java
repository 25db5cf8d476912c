/*
 * Tests SMSManager.sendSMS against Robolectric's ShadowSmsManager, which records the last
 * single-part or multipart send. The test fires each recorded sent PendingIntent with a result
 * code, as the platform would, then idles the main looper so SMSManager's result receivers run.
 * The tests cover the 160-character and 70-character split points, keeping the results of
 * concurrent sends apart, receiver cleanup, and a retry after a delay.
 */
package com.bridelor.core.phone.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Binder;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.bridelor.locmgr.LocMgrTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class SMSManagerTest extends LocMgrTestBase {

	private static final String TO = "+15550109999";

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/**
	 * Robolectric has no SMS service, which divideMessage asks for the subscription.
	 */
	private static void smsService() {
		// A dynamic proxy implements ISms: asBinder returns a new Binder, methods returning int
		// give 1, methods returning boolean give false, and all others give null. It is registered
		// under "isms", where SmsManager looks the service up.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (o, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
	}

	@Test
	public void sendOnePartOrMultipart() throws Exception {
		smsService();
		// 160 characters fit one SMS
		String text = "0123456789".repeat(16);
		int[] ok = { 0 };
		SMSManager.sendSMS(app(), TO, text, () -> ok[0]++);
		ShadowSmsManager.TextSmsParams p = sms().getLastSentTextMessageParams();
		assertEquals(TO, p.getDestinationAddress());
		assertEquals(text, p.getText());
		// Nothing is reported until the sent intent fires.
		assertEquals(0, ok[0]);
		p.getSentIntent().send(Activity.RESULT_OK);
		idle();
		assertEquals(1, ok[0]);

		sms().clearLastSentTextMessageParams();
		// At 161 characters the text no longer fits one SMS, so the multipart API is used and the
		// two parts joined give back the text.
		text += "!";
		SMSManager.sendSMS(app(), TO, text, () -> ok[0]++);
		ShadowSmsManager.TextMultipartParams m = sms().getLastSentMultipartTextMessageParams();
		// The single-part params were cleared and stay null, so this send went only through the
		// multipart path.
		assertNull(sms().getLastSentTextMessageParams());
		assertEquals(TO, m.getDestinationAddress());
		assertEquals(2, m.getParts().size());
		assertEquals(text, String.join("", m.getParts()));
		for (PendingIntent part : m.getSentIntents()) part.send(Activity.RESULT_OK);
		idle();
		// Both parts reporting OK moves the count from 1 to 2, so the listener runs once for the
		// whole multipart send, not once per part.
		assertEquals(2, ok[0]);

		// 71 characters out of the GSM alphabet need two parts
		text = "\u0416".repeat(71);
		// This overload takes no listener.
		SMSManager.sendSMS(app(), TO, text);
		m = sms().getLastSentMultipartTextMessageParams();
		assertEquals(text, String.join("", m.getParts()));
		assertEquals(2, m.getParts().size());
	}

	@Test
	public void eachSendHearsOnlyItsOwnResults() throws Exception {
		smsService();
		// The receiver count is taken before the sends, to check at the end that none is left
		// registered.
		int receivers = shadowOf(app()).getRegisteredReceivers().size();
		List<String> heard = new ArrayList<>();
		// two sends in flight
		SMSManager.sendSMS(app(), TO, "A", () -> heard.add("A ok"), (code, e) -> heard.add("A fail " + code));
		// A's sent intent is taken now, because B's send replaces the last recorded params.
		PendingIntent a = sms().getLastSentTextMessageParams().getSentIntent();
		SMSManager.sendSMS(app(), "+15550108888", "B", () -> heard.add("B ok"), (code, e) -> heard.add("B fail " + code));
		a.send(Activity.RESULT_OK);
		sms().getLastSentTextMessageParams().getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		// A's OK reaches only A's listener, and B's failure, code 4 (RESULT_ERROR_NO_SERVICE),
		// reaches only B's.
		assertEquals(List.of("A ok", "B fail 4"), heard);

		// a send in parts: not OK at its first part, and failed once by a later part
		heard.clear();
		// 400 characters need three parts, since a part of a multipart GSM message holds 153
		// characters: 2 × 153 = 306 < 400 ≤ 459.
		SMSManager.sendSMS(app(), TO, "0123456789".repeat(40), () -> heard.add("C ok"), (code, e) -> heard.add("C fail " + code));
		List<PendingIntent> parts = sms().getLastSentMultipartTextMessageParams().getSentIntents();
		assertEquals(3, parts.size());
		parts.get(0).send(Activity.RESULT_OK);
		idle();
		// One OK part out of three reports nothing.
		assertTrue(heard.isEmpty());
		parts.get(1).send(SmsManager.RESULT_ERROR_NO_SERVICE);
		parts.get(2).send(SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		// Two failing parts still give a single failure callback.
		assertEquals(List.of("C fail 4"), heard);

		// a send that throws: its listener hears no later send
		heard.clear();
		// The empty address makes this send fail with code -2; E's later OK must not reach D's
		// listeners.
		SMSManager.sendSMS(app(), "", "D", () -> heard.add("D ok"), (code, e) -> heard.add("D fail " + code));
		SMSManager.sendSMS(app(), TO, "E", () -> heard.add("E ok"));
		sms().getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		idle();
		assertEquals(List.of("D fail -2", "E ok"), heard);
		// Every receiver registered for the sends above is unregistered once its send finishes or
		// fails.
		assertEquals("receivers left registered", receivers, shadowOf(app()).getRegisteredReceivers().size());
	}

	@Test
	public void failureRetriesThenFails() throws Exception {
		smsService();
		int[] ok = { 0 };
		List<Integer> fails = new ArrayList<>();
		// Per the assertions below, the trailing 2 and 500 give two attempts in all, with a delay
		// of 500 ms before the retry.
		SMSManager.sendSMS(app(), TO, "Hi", () -> ok[0]++, (code, e) -> fails.add(code), 2, 500);
		PendingIntent sent = sms().getLastSentTextMessageParams().getSentIntent();
		// Clearing the params lets a retry show up as a new recorded send.
		sms().clearLastSentTextMessageParams();
		sent.send(SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		// Right after the failure there is no resend yet, and the failure listener has not been
		// called.
		assertNull("retried before the delay", sms().getLastSentTextMessageParams());
		assertTrue(fails.isEmpty());

		ShadowSmsManager.TextSmsParams p = null;
		// Polls real time, up to 250 × 20 ms = 5 s, for the delayed retry to be sent.
		for (int i = 0; i < 250 && (p = sms().getLastSentTextMessageParams()) == null; i++) Thread.sleep(20);
		assertNotNull("no retry", p);
		assertEquals("Hi", p.getText());
		sms().clearLastSentTextMessageParams();
		p.getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		// The failure is reported once, with its code, only after the last attempt fails.
		assertEquals(List.of(SmsManager.RESULT_ERROR_NO_SERVICE), fails);
		// two attempts in all: no third send
		Thread.sleep(1500);
		assertNull("sent a third time", sms().getLastSentTextMessageParams());
		// The OK listener never ran.
		assertEquals(0, ok[0]);
	}
}
