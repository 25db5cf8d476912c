package com.bridelor.core.phone.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class SMSManager {
	
	private static final String INTENT_SMS_SENT = "SMS_SENT";
	
	private static final String INTENT_SMS_DELIVERED = "SMS_DELIVERED";
	
	private static final AtomicInteger gSendCount = new AtomicInteger();
	
	/**
	 * Sends a single attempt with no listeners, so the result of the send is not reported to the
	 * caller.
	 */
	public static void sendSMS(final Context context, final String phoneNumber, final String message) {
		sendSMS(context, phoneNumber, message, null, null, 1, 0);
	}
	
	public static void sendSMS(final Context context, final String phoneNumber, final String message, final SMSSendOKListener onOK) {
		sendSMS(context, phoneNumber, message, onOK, null, 1, 0);
	}
	
	public static void sendSMS(final Context context, final String phoneNumber, final String message, final SMSSendOKListener onOK, final SMSSendFailListener onFail) {
		sendSMS(context, phoneNumber, message, onOK, onFail, 1, 0);
	}
	
	/**
	 * retryCount is the total number of attempts, this one included; 1 or less means no retry. For
	 * example, 3 and 2000 give up to three sends, each retry starting about two seconds (the Timer
	 * delay is in milliseconds) after a failure.
	 */
	public static void sendSMS(final Context context, final String phoneNumber, final String message, final SMSSendOKListener onOK, final SMSSendFailListener onFail, final int retryCount, final int retryDelay) {
		
		// Each send has its own actions, so its receivers hear only its own parts' results.
		final String sendId = "." + gSendCount.incrementAndGet();
		final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_SMS_SENT + sendId), 0);
		final PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_SMS_DELIVERED + sendId), 0);
		
		final SMSSendFailListener runRetry = new SMSSendFailListener() {
			@Override
			public void onSMSSendFail(int lastErrorCode, Throwable lastException) {
				// Each retry calls sendSMS again with one fewer attempt, so onFail is reported
				// only after the last attempt fails.
				if(retryCount > 1) {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							sendSMS(context, phoneNumber, message, onOK, onFail, retryCount - 1, retryDelay);
						}
					}, retryDelay);
				}
				else if(onFail != null) {
					onFail.onSMSSendFail(lastErrorCode, lastException);
				}
			}
		};
		
		final SMSSendOKListener runOK = new SMSSendOKListener() {
			@Override
			public void onSMSSendOK() {
				if(onOK != null) {
					onOK.onSMSSendOK();
				}
			}
		};
		
		// ---when the SMS has been delivered---
		final BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// SMS delivered
					break;
				case Activity.RESULT_CANCELED:
					// SMS not delivered
					break;
				}
			}
		};
		
		// ---when the SMS has been sent---
		// Each attempt has its own receivers, which go at its outcome: the first failed part, or
		// the last of its parts sent.
		final Context owner = context;
		final int[] unsentParts = { 1 };
		final BroadcastReceiver sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any result other than RESULT_OK counts as a failure, including codes not listed
				// below.
				boolean error = true;
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// SMS sent
					error = false;
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// Generic failure
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					// Service not available
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					// No PDU
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					// Radio off
					break;
				}
				// A result already queued when the outcome came is passed over.
				if(unsentParts[0] == 0 || !error && --unsentParts[0] > 0) {
					return;
				}
				unsentParts[0] = 0;
				owner.unregisterReceiver(this);
				owner.unregisterReceiver(deliveredReceiver);
				if(!error) {
					runOK.onSMSSendOK();
				} else {
					// The platform result code is passed on; the exception is null for a failure
					// reported by broadcast.
					runRetry.onSMSSendFail(getResultCode(), null);
				}
			}
		};
		context.registerReceiver(sentReceiver, new IntentFilter(INTENT_SMS_SENT + sendId));
		context.registerReceiver(deliveredReceiver, new IntentFilter(INTENT_SMS_DELIVERED + sendId));
		
		// Text longer than one SMS (160 GSM characters, 70 others) is split into parts that all
		// share the same sent and delivered intents, so every part's result reaches the receivers
		// above.
		// A send that throws has no result to come: its receivers go at once.
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> mArray = sms.divideMessage(message);
		if(mArray.size() > 1) {
			ArrayList<PendingIntent> sentArrayIntents = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliveryArrayIntents = new ArrayList<PendingIntent>();
			unsentParts[0] = mArray.size();
			for(int i = 0; i < mArray.size(); i++) {
				sentArrayIntents.add(sentPI);
				deliveryArrayIntents.add(deliveredPI);
			}
			try {
			sms.sendMultipartTextMessage(phoneNumber, null, mArray, sentArrayIntents, deliveryArrayIntents);
			} catch(Throwable e) {
			    context.unregisterReceiver(sentReceiver);
			    context.unregisterReceiver(deliveredReceiver);
			    // -1 marks an exception thrown by the multipart send, -2 one thrown by the single
			    // send.
			    runRetry.onSMSSendFail(-1, e);
			}
		} else {
			try {
			    sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
			} catch(Throwable e) {
			    context.unregisterReceiver(sentReceiver);
			    context.unregisterReceiver(deliveredReceiver);
			    runRetry.onSMSSendFail(-2, e);
			}
		}
	}
	
	
	public interface SMSSendOKListener {
		public void onSMSSendOK();
	}
	
	public interface SMSSendFailListener {
		public void onSMSSendFail(int errorCode, Throwable exception);
	}
	
}
