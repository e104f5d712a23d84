/*
 * Runs one in-app billing purchase for the coinId, itemCode and settlementType extras by
 * exchanging Messenger messages with InAppBillingService. onCreate checks the extras and starts
 * PurchaseLaunchTask. bindBillingService creates the replyMessenger backed by ReplyHandler before
 * binding, and onServiceConnected sends two messages once the binder arrives. requestPurchase
 * sends the purchase request, launchPurchaseIntent starts a given PendingIntent, and a 60-second
 * timeout armed in onRestart is cancelled by both finish methods. Every RemoteException or send
 * failure records SERVICE_ERROR and finishes with 111.
 */
package com.norratro.purchase;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.galsanix.vividruntime.launcher.LayoutResources;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.purchase.google.ResponseCode;
import com.norratro.utils.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InAppBillingActivity extends PurchaseActivityBase implements ServiceConnection {

	/**
	 * Null until onServiceConnected and null again after onServiceDisconnected; requestPurchase
	 * sends through it directly, so it must run after connection.
	 */
	Messenger service;
	/**
	 * True only between onServiceConnected and disconnectBillingService, so unbinding happens at
	 * most once per connection.
	 */
	private boolean bound;
	/**
	 * Created in bindBillingService before binding, so it exists when onServiceConnected attaches
	 * it as replyTo.
	 */
	Messenger replyMessenger;
	private ScheduledExecutorService requestTimer;
	String itemCode;
	int coinId;
	String settlementType;
	/**
	 * Sent both as its own bundle field and as the last part of developerPayload.
	 */
	String paymentId = "";

	Handler replyHandler = new ReplyHandler(this);

	/**
	 * A missing RESPONSE_CODE reads as -1 before ResponseCode.fromInt converts it.
	 */
	static ResponseCode getResponseCode(Bundle bundle) {
		return ResponseCode.fromInt(bundle.getInt("RESPONSE_CODE", -1));
	}

	/**
	 * Tells the service to drop this client with message 33282 carrying replyTo, then unbinds; the
	 * send is skipped once the Messenger is gone, but the unbind still happens while bound.
	 */
	final void disconnectBillingService() {
		if (bound) {
			if (service != null) {
				Message msg = Message.obtain(null, 33282);
				msg.replyTo = replyMessenger;
				try {
					service.send(msg);
				} catch (RemoteException remote) {
					ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.SERVICE_ERROR));
					finishWithResult(111);
				}
			}
			unbindService(this);
			bound = false;
		}
	}

	// Sends the purchase request for the selected coin to the billing service.
	static void requestPurchase(InAppBillingActivity activity) {
		// For example, coinId 12 gives the item id "gcoin_12".
		String s = "gcoin_" + Integer.toString(activity.coinId);
		Bundle bundle = new Bundle();
		bundle.putString("itemId", s);
		// The payload joins access token, item code, settlement type and payment id with commas,
		// in that order.
		bundle.putString("developerPayload", getAccessToken() + "," + activity.itemCode + ","
				+ activity.settlementType + "," + activity.paymentId);
		bundle.putString("paymentId", activity.paymentId);
		Message message = Message.obtain(null, 8194);
		message.setData(bundle);
		try {
			activity.service.send(message);
		} catch (RemoteException remote) {
			ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.SERVICE_ERROR));
			activity.finishWithResult(111);
		}
	}

	/**
	 * Returns true once the sender has started; on failure it has already finished the activity
	 * with 111, so the caller should stop.
	 */
	private boolean startPurchaseIntent(PendingIntent pendingintent) {
		boolean flag;
		try {
			startIntentSender(pendingintent.getIntentSender(), new Intent(), 0,
					0, 0);
			flag = true;
		} catch (IntentSender.SendIntentException exception) {
			ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.SERVICE_ERROR));
			finishWithResult(111);
			flag = false;
		}
		return flag;
	}

	static boolean launchPurchaseIntent(InAppBillingActivity activity, PendingIntent pendingintent) {
		return activity.startPurchaseIntent(pendingintent);
	}

	/**
	 * Flag 1 is Context.BIND_AUTO_CREATE; the return value only says whether binding began, and
	 * the connection itself arrives later in onServiceConnected.
	 */
	static boolean bindBillingService(InAppBillingActivity activity) {
		activity.replyMessenger = new Messenger(activity.replyHandler);
		return activity.bindService(new Intent(activity.getApplicationContext(), InAppBillingService.class),
				activity, 1);
	}

	/**
	 * Does nothing when no timer was started or it is already shut down, so every finish path can
	 * call it.
	 */
	final void cancelRequestTimer() {
		if (requestTimer != null && !requestTimer.isShutdown()) {
			requestTimer.shutdownNow();
			Logger.debug("mScheduler.shutdownNow()");
		}
	}

	@Override
	public final void finishWithResult(int i) {
		cancelRequestTimer();
		super.finishWithResult(i);
	}

	@Override
	public final void finishWithResultIntent(int i, Intent intent) {
		cancelRequestTimer();
		super.finishWithResultIntent(i, intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		Logger.debug("onCreate()");
		super.onCreate(bundle);
		setContentView(LayoutResources.loading);
		Intent intent = getIntent();
		boolean flag;
		// -1 is the default for a missing extra, so a coinId of -1 counts as absent.
		int i = intent.getIntExtra("coinId", -1);
		if (-1 == i)
			flag = false;
		else {
			coinId = i;
			String itemCodeTemp = intent.getStringExtra("itemCode");
			if (itemCodeTemp == null || itemCodeTemp.length() == 0)
				flag = false;
			else {
				itemCode = itemCodeTemp;
				String settlementTypeTemp = intent
						.getStringExtra("settlementType");
				if (settlementTypeTemp == null
						|| settlementTypeTemp.length() == 0)
					flag = false;
				else {
					settlementType = settlementTypeTemp;
					flag = true;
				}
			}
		}
		// coinId, itemCode and settlementType must all be present and non-empty; the checks stop
		// at the first failure.
		if (!flag) {
			ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.EXTRA_INVALD));
			finishWithResult(111);
		} else {
			(new PurchaseLaunchTask(this, (byte) 0)).execute(new Void[0]);
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug("onDestroy()");
		super.onDestroy();
		// Unbinding here ends the service connection however the activity finished.
		disconnectBillingService();
	}

	@Override
	public void onRestart() {
		Logger.debug("onRestart()");
		super.onRestart();
		Logger.debug("Start request timer.");
		// onRestart runs when the activity returns from being stopped, such as after the screen
		// started by startPurchaseIntent closes; a new executor is made each time, and the task
		// fires after 60 seconds unless cancelled.
		requestTimer = Executors.newSingleThreadScheduledExecutor();
		requestTimer.schedule(
				new RequestTimeoutTask(this, (byte) 0), 60L, TimeUnit.SECONDS);
	}

	@Override
	public void onResume() {
		Logger.debug("onResume()");
		super.onResume();
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		Logger.debug("onServiceConnected()");
		bound = true;
		service = new Messenger(ibinder);
		// The first message carries replyTo so the service can answer; 8193 follows on the same
		// Messenger.
		Message message = Message.obtain(null, 4097);
		message.replyTo = replyMessenger;
		try {
			service.send(message);
		} catch (RemoteException remote) {
			ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.SERVICE_ERROR));
			finishWithResult(111);
		}
		message = Message.obtain(null, 8193);
		try {
			service.send(message);
		} catch (RemoteException remote) {
			ErrorReporter.setLastError(ErrorReporter.fromCode(ErrorCode.SERVICE_ERROR));
			finishWithResult(111);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname) {
		Logger.debug("onServiceDisconnected():from the InAppBillingService");
		// Losing the service aborts the purchase: the timer is stopped, status 8448 is recorded,
		// and the activity finishes with 114.
		service = null;
		cancelRequestTimer();
		ErrorReporter.setLastError(ErrorReporter.fromStatus(8448));
		finishWithResult(114);
	}
}
