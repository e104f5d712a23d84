/*
 * Service that runs billing requests against the market billing binder and relays results to
 * registered client messengers. Clients talk to it through a Messenger backed by ServiceHandler;
 * requests go through runRequest, which executes at once when the binder is held, or queues the
 * request in a static list and binds. onServiceConnected drains that queue in order. onStart
 * handles the broadcasts forwarded by InAppBillingReceiver: a notification starts a
 * purchase-information request, a state change runs PurchaseVerifier, and a response code is
 * mapped through ResponseTracker. The static fields are shared across instances and read by other
 * classes of the package.
 */
package com.galsanix.vividruntime.purchase.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class InAppBillingService extends Service implements ServiceConnection
{
	/**
	 * Requests waiting for the binder, in arrival order; runRequest appends and onServiceConnected
	 * drains from the head.
	 */
	private static final LinkedList sPendingRequests = new LinkedList();// NOSONAR

	/**
	 * Static, so it outlives a single service instance; null means not connected and makes
	 * runRequest queue and bind instead of executing.
	 */
	private static IMarketBillingService sBillingService = null;// NOSONAR

	/**
	 * Last notification id asked about. A repeat of it is not fetched but clears this field, so a
	 * third delivery of the same id is fetched again.
	 */
	private static String sLastNotificationId = "";// NOSONAR

	/**
	 * Payment id of the purchase started through ServiceHandler; PurchaseVerifier compares it with
	 * the payment id in an order's developer payload.
	 */
	static String sPaymentId = "";// NOSONAR

	private Messenger mMessenger;

	/**
	 * Reply messengers of clients, added and removed by ServiceHandler.
	 */
	ArrayList mClients = new ArrayList(); // NOSONAR

	private BillingCallback mPurchaseListener = new ServiceCallback(this);// NOSONAR

	private Handler mMessageHandler = new ServiceHandler(this);// NOSONAR

	public static void clearLastNotificationId2()
	{
		sLastNotificationId = "";
		DebugLog.debug("clearLastNotificationId():sLastNotificationId=" + sLastNotificationId);
	}

	void sendToClients(Message msg)
	{
		// Walking backwards lets a client whose send fails be removed at index i without skipping
		// the next one; each client gets its own copy from Message.obtain(msg), since one Message
		// can't be sent twice.
		for (int i = mClients.size() - 1; i >= 0; i--)
		{
			try
			{
				Messenger client = (Messenger) mClients.get(i);
				client.send(Message.obtain(msg));
			}
			catch (RemoteException localRemoteException)
			{
				mClients.remove(i);
			}
		}
	}

	/**
	 * Returns true when the request ran, or when it was queued and the bind call was accepted;
	 * false on a RemoteException or a refused bind. A queued request stays in the list either way.
	 */
	boolean runRequest(BillingRequest req)
	{
		boolean success = false;
		if (sBillingService != null)
		{
			try
			{
				Message msg = req.execute(sBillingService);
				if (msg != null)
				{
					sendToClients(msg);
				}
				success = true;
			}
			catch (RemoteException localRemoteException)
			{
				// Clients get what 8224 when the remote call throws.
				sendToClients(Message.obtain(null, 8224));
				success = false;
			}
		}
		else
		{
			sPendingRequests.add(req);

			success = bindToMarketService();
		}
		return success;
	}

	final boolean bindToMarketService()
	{
		// Binds by action limited to the com.android.vending package; BIND_AUTO_CREATE creates
		// that service if needed. True means the bind was accepted, not that onServiceConnected
		// has run yet.
		return bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
	}

	public IBinder onBind(Intent paramIntent)
	{
		DebugLog.debug("onBind()");
		return mMessenger.getBinder();
	}

	public void onCreate()
	{
		DebugLog.debug("onCreate()");
		super.onCreate();

		RuntimeUtils.initQueryParams(this);

		// Clients binding through onBind get this Messenger's binder, so their messages arrive in
		// ServiceHandler.handleMessage.
		mMessenger = new Messenger(mMessageHandler);
	}

	public void onDestroy()
	{
		DebugLog.debug("onDestroy()");
		super.onDestroy();

		try
		{
			// unbindService throws IllegalArgumentException when this instance never bound, which
			// the catch absorbs.
			unbindService(this);
		}
		catch (IllegalArgumentException localIllegalArgumentException)
		{
			// the service was not bound
		}
	}

	/**
	 * ConnectionManagement
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		DebugLog.debug("onServiceConnected()");
		sBillingService = IMarketBillingService.Stub.asInterface(service);

		// Holds the largest getRequestCode() value among requests run in this drain; it stays -1
		// unless some request had a code of 0 or more.
		int checkBillingFlag = -1;

		while (true)
		{
			// Peeking, then removing only after success, keeps a failed request at the head for
			// the next connection.
			BillingRequest req = (BillingRequest) sPendingRequests.peek();
			if (req == null)
			{
				// The service stops only when some drained request had a non-negative code; a
				// queue of only -1 requests leaves it running.
				if (0 <= checkBillingFlag)
				{
					DebugLog.debug("stopSelf()");
					stopSelf();
				}
				return;
			}

			if (runRequest(req))
			{
				sPendingRequests.remove();

				if (checkBillingFlag < req.getRequestCode())
				{
					checkBillingFlag = req.getRequestCode();
				}

			}
			else
			{
				// The failed request stays queued and a new bind is tried; the rest of the queue
				// waits for the next onServiceConnected.
				bindToMarketService();
				return;
			}
		}
	}

	public void onServiceDisconnected(ComponentName name)
	{
		DebugLog.debug("onServiceDisconnected()");
		// With the binder cleared, later runRequest calls queue and rebind; clients are told with
		// what 8320.
		sBillingService = null;
		sendToClients(Message.obtain(null, 8320));
	}

	public void onStart(Intent intent, int startId)
	{
		DebugLog.debug("onStart()");

		String action = intent == null ? null : intent.getAction();
		DebugLog.debug("action=" + action);

		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action))
		{
			String notificationId = intent.getStringExtra("notification_id");

			DebugLog.debug("getPurchaseInformation():notificationId=" + notificationId
					+ " sLastNotificationId=" + sLastNotificationId);

			// A repeat of the stored id is not fetched again; it clears the stored id instead.
			if (!notificationId.equals(sLastNotificationId))
			{
				sLastNotificationId = notificationId;
				PurchaseInfoRequest req = new PurchaseInfoRequest(getApplicationContext(), startId,
						new String[] { notificationId });
				boolean runner = runRequest(req);
				// When the request neither ran nor got a bind, the id is cleared so the next
				// notification for it is fetched.
				if (!runner)
				{
					clearLastNotificationId2();
				}
			}
			else
			{
				clearLastNotificationId2();
			}
		}
		else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
		{
			DebugLog.debug("mClient.size(): " + mClients.size());
			// With no registered client the payment id is blanked; StringTokenizer never yields an
			// empty token, so no order's payload id can then match it.
			if (mClients.size() <= 0)
			{
				InAppBillingService.sPaymentId = "";
			}

			PurchaseVerifier chargeCoin = new PurchaseVerifier(getApplicationContext(), intent, mPurchaseListener, InAppBillingService.sPaymentId);
			VerifyResult resultCode = chargeCoin.verifyPurchase();

			DebugLog.debug("chargeCoin.doCharge():resultCode=" + resultCode);

			// Each error becomes what 8208 with the result's ordinal in arg1; results with no case
			// here, such as RESULT_OK, send nothing, as the verifier's thread reports success
			// through the listener.
			switch (resultCode)
			{
			case JSON_EMPTY_ERROR:
				sendToClients(Message.obtain(null, 8208,
						VerifyResult.JSON_EMPTY_ERROR.ordinal(), 0));
				break;

			case SIGNATURE_EMPTY_ERROR:
				sendToClients(Message.obtain(null, 8208,
						VerifyResult.SIGNATURE_EMPTY_ERROR.ordinal(), 0));
				break;

			case NONCE_VERIFY_ERROR:
				sendToClients(Message.obtain(null, 8208,
						VerifyResult.NONCE_VERIFY_ERROR.ordinal(), 0));
				break;

			case SIGNATURE_VERIFY_ERROR:
				sendToClients(Message.obtain(null, 8208,
						VerifyResult.SIGNATURE_VERIFY_ERROR.ordinal(), 0));
				break;

			case JSON_PARSE_ERROR:
				sendToClients(Message.obtain(null, 8208,
						VerifyResult.JSON_PARSE_ERROR.ordinal(), 0));
				break;
			}
		}
		else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
		{
			// Absent extras default to request id -1 and the ordinal of RESULT_ERROR.
			long requestId = intent.getLongExtra("request_id", -1L);
			int responseCodeIndex = intent.getIntExtra("response_code",
					ResponseCode.RESULT_ERROR.ordinal());

			DebugLog.debug("checkResponseCode():requestId=" + requestId + " responseCode=" + responseCodeIndex);

			// Null for ids no request registered, so only tracked requests reach clients.
			Message message = ResponseTracker.getResponseMessage(requestId, responseCodeIndex);

			if (message != null)
			{
				sendToClients(message);
			}

			DebugLog.debug("stopSelf()");
			// The service stops after every response code, whether or not a message was sent.
			stopSelf();
		}
	}
}
