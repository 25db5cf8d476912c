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

	@Test
	public void sendOnePartOrMultipart() throws Exception {
		// Robolectric has no SMS service, which divideMessage asks for the subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (o, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
		// 160 characters fit one SMS
		String text = "0123456789".repeat(16);
		int[] ok = { 0 };
		SMSManager.sendSMS(app(), TO, text, () -> ok[0]++);
		ShadowSmsManager.TextSmsParams p = sms().getLastSentTextMessageParams();
		assertEquals(TO, p.getDestinationAddress());
		assertEquals(text, p.getText());
		assertEquals(0, ok[0]);
		p.getSentIntent().send(Activity.RESULT_OK);
		idle();
		assertEquals(1, ok[0]);

		sms().clearLastSentTextMessageParams();
		text += "!";
		SMSManager.sendSMS(app(), TO, text);
		ShadowSmsManager.TextMultipartParams m = sms().getLastSentMultipartTextMessageParams();
		assertNull(sms().getLastSentTextMessageParams());
		assertEquals(TO, m.getDestinationAddress());
		assertEquals(2, m.getParts().size());
		assertEquals(text, String.join("", m.getParts()));
	}

	@Test
	public void failureRetriesThenFails() throws Exception {
		int[] ok = { 0 };
		List<Integer> fails = new ArrayList<>();
		SMSManager.sendSMS(app(), TO, "Hi", () -> ok[0]++, (code, e) -> fails.add(code), 2, 500);
		PendingIntent sent = sms().getLastSentTextMessageParams().getSentIntent();
		sms().clearLastSentTextMessageParams();
		sent.send(SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		assertNull("retried before the delay", sms().getLastSentTextMessageParams());
		assertTrue(fails.isEmpty());

		ShadowSmsManager.TextSmsParams p = null;
		for (int i = 0; i < 250 && (p = sms().getLastSentTextMessageParams()) == null; i++) Thread.sleep(20);
		assertNotNull("no retry", p);
		assertEquals("Hi", p.getText());
		sms().clearLastSentTextMessageParams();
		p.getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
		idle();
		assertEquals(List.of(SmsManager.RESULT_ERROR_NO_SERVICE), fails);
		// two attempts in all: no third send
		Thread.sleep(1500);
		assertNull("sent a third time", sms().getLastSentTextMessageParams());
		assertEquals(0, ok[0]);
	}
}
