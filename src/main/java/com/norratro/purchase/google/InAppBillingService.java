/*
 * Relays billing broadcasts and in-process clients to the Market billing service. onStart turns
 * each forwarded intent into a request or a client message. executeRequest either runs a request
 * against the bound service or queues it and starts a bind, and onServiceConnected drains that
 * queue. Replies go to every Messenger in clients through sendToClients. The service handle, the
 * pending queue and the last notification id are static, so every instance in the process shares
 * them.
 */
package com.norratro.purchase.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norratro.utils.common.Logger;
import com.norratro.utils.system.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * MarketBillingService のラッパークラス
 */
public class InAppBillingService extends Service implements ServiceConnection {
	/**
	 * 接続済みのMarketBillingService（未接続時はnull）
	 */
	private static com.android.vending.a.a marketService;

	/**
	 * 未送信リクエストキュー
	 */
	private static LinkedList pendingRequests = new LinkedList();

	/**
	 * 最後に処理した通知ID（重複処理防止用）
	 */
	private static String lastNotificationId = "";

	/**
	 * メッセージクライアントリスト
	 */
	ArrayList clients = new ArrayList();

	/**
	 * 購入状態の処理結果を受けるコールバックインスタンス
	 */
	private BillingCallback callback = new BillingCallbackImpl(InAppBillingService.this);

	/**
	 * クライアントからのメッセージを処理するハンドラー
	 */
	private Handler handler = new MessageHandler(InAppBillingService.this);

	/**
	 * サービス間通信用メッセンジャー
	 */
	private Messenger messenger;

	/**
	 * lastNotificationIdをクリアするメソッドです。
	 */
	public static void clearLastNotificationId() {
		// Resetting to an empty string lets the next IN_APP_NOTIFY be processed even if its id
		// equals the last one seen.
		lastNotificationId = "";
		Logger.debug("clearLastNotificationId():sLastNotificationId=" + lastNotificationId);
		return;
	}

	/**
	 * クライアントへメッセージを送信します。
	 * @param msg 送信するメッセージ
	 */
	private void sendToClients(Message msg) {
		// The loop walks from the end so that removing a client whose send failed does not shift
		// indices still to be visited; Message.obtain(msg) gives each client its own copy, because
		// one Message can be sent only once.
		for (int i = clients.size() - 1; i >= 0; --i) {
			try {
				Messenger client = (Messenger) clients.get(i);
				client.send(Message.obtain(msg));
			} catch (RemoteException re) {
				clients.remove(i);
			}
		}
	}

	/**
	 * 購入リクエストを送信します。
	 * @param itemId アイテムID
	 * @param developerPayload 開発者ペイロード
	 * @return 成功可否
	 */
	private boolean requestPurchase(String itemId, String developerPayload) {
		Logger.debug("requestPurchase():itemId=" + itemId + " developerPayload=" + developerPayload);
		return executeRequest(new PurchaseRequest(getApplicationContext(), itemId, developerPayload));
	}

	/**
	 * Marketの保留処理リクエストを実行します。
	 * @param request リクエスト
	 * @return 成功可否
	 */
	private boolean executeRequest(BillingRequest request) {
		// With a bound service the request runs at once and any reply it builds is broadcast.
		// Without one, the request is queued and a bind is started, and the result then only says
		// whether the bind was accepted; onServiceConnected later re-enters this method for each
		// queued request.
		if (marketService != null) {
			try {
				Message msg = request.execute(marketService);
				if (msg != null) {
					sendToClients(msg);
				}
				return true;
			} catch (RemoteException re) {	// Marketサービスと接続されていない
				// Clients get a fixed failure code, and in this branch the request is not added to
				// pendingRequests.
				sendToClients(Message.obtain(null, 8224));
				return false;
			}
		} else {
			pendingRequests.add(request);
			return bindMarketService();
		}
	}

	/**
	 * MarketBillingService と接続します。
	 * @return 成功可否
	 */
	final boolean bindMarketService() {
		// Flag 1 is Context.BIND_AUTO_CREATE, and this service receives the connection callbacks
		// itself.
		return bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND"),
						   this,
						   1);
	}

	/**
	 * 課金サポート状況の確認リクエストを送信します。
	 * @return 成功可否
	 */
	private boolean checkBillingSupported() {
		Logger.debug("checkBillingSupported()");
		return executeRequest(new CheckBillingSupportedRequest(getApplicationContext()));
	}

	/**
	 * サービスへの接続用インターフェースを取得します。
	 * @param intent インテント
	 */
	public IBinder onBind(Intent intent) {
		Logger.debug("onBind()");
		return messenger.getBinder();
	}

	/**
	 * サービス生成時の処理です。
	 */
	public void onCreate() {
		Logger.debug("onCreate()");
		super.onCreate();
		SystemUtils.initialize(this);
		messenger = new Messenger(handler);
	}

	/**
	 * サービス破棄時の処理です。
	 */
	public void onDestroy() {
		Logger.debug("onDestroy()");
		super.onDestroy();
		try {
			// unbindService throws IllegalArgumentException when no binding is held, for example
			// when no request ever called bindMarketService; that case is ignored.
			unbindService(this);
		} catch (IllegalArgumentException iae) {
		}
	}

	/**
	 * Marketサービスに接続した時に呼び出されます。<br>
	 * 未処理のリクエストを全て送信します。
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("onServiceConnected()");
		marketService = com.android.vending.a.b.a(service);
		int startId = -1;
		BillingRequest request;
		// A request is peeked, and removed only after executeRequest succeeds, so a failing one
		// stays at the head for the next connection. Example: queued start ids 3 and 5 both
		// succeed, so startId ends at 5 and the service stops.
		while ((request = (BillingRequest) pendingRequests.peek()) != null) {
			if (!executeRequest(request)) {
				// 送信に失敗したので再接続する
				bindMarketService();
				return;
			}
			pendingRequests.remove();
			if (startId < request.getStartId()) {
				startId = request.getStartId();
			}
		}
		// stopSelf runs only if a drained request reported a start id of zero or more; an empty
		// queue leaves the service running.
		if (startId >= 0) {
			Logger.debug("stopSelf()");
			stopSelf();
		}
	}

	/**
	 * Marketサービスからの接続が切断された時に呼び出されます。
	 */
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug("onServiceDisconnected():from the MarketBillingService");
		// Clearing the handle makes later executeRequest calls queue and rebind instead of using
		// the dropped service.
		marketService = null;
		sendToClients(Message.obtain(null, 8320));
	}

	/**
	 * 受信したintentを処理します。
	 * @param intent
	 * @param startId
	 *
	 * @see {@link com.norratro.purchase.google.InAppBillingReceiver#onReceive(Context, Intent)}
	 */
	public void onStart(Intent intent, int startId) {
		Logger.debug("onStart()");
		String action = intent.getAction();
		Logger.debug("action=" + action);
		PurchaseResult resultCode;

		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {			// IN_APP_NOTIFY
			// 通知IDを取得
			String notificationId = intent.getStringExtra("notification_id");
			Logger.debug("getPurchaseInformation():notificationId=" + notificationId + " sLastNotificationId=" + lastNotificationId);
			// An id equal to the last one is skipped and the memory cleared. Trace: id A arrives
			// and is sent; A again is skipped and the memory emptied; a third A is sent again.
			if (!notificationId.equals(lastNotificationId)) {
				lastNotificationId = notificationId;
				BillingRequest request = new NotificationRequest(getApplicationContext(),
																 startId,
																 new String[]{notificationId});
				if (!executeRequest(request)) {
					// リクエスト失敗
					InAppBillingService.clearLastNotificationId();
				}
			} else {
				// 既に受信済みなのでクリアして終了
				InAppBillingService.clearLastNotificationId();
			}

		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {	// マーケット処理結果通知
			Logger.debug("mClient.size(): " + clients.size());
			// With no connected clients the shared payload is reset, so PurchaseStateHandler gets
			// an empty payload rather than one left by an earlier client.
			if (clients.size() <= 0) {
				InAppBillingService.developerPayload = "";
			}

			resultCode = new PurchaseStateHandler(getApplicationContext(),
												  intent,
												  callback,
												  InAppBillingService.developerPayload).execute();
			Logger.debug("chargeCoin.doCharge():resultCode=" + resultCode);
			// Each listed error reaches clients with one message code and the result's ordinal in
			// arg1. Any other result sends nothing, and this branch never calls stopSelf.
			switch (resultCode) {

				case JSON_EMPTY_ERROR:
					sendToClients(
						Message.obtain(null,
						8208,
						PurchaseResult.JSON_EMPTY_ERROR.ordinal(),
						0));
					break;

				case SIGNATURE_EMPTY_ERROR:
					sendToClients(
						Message.obtain(null,
						8208,
						PurchaseResult.SIGNATURE_EMPTY_ERROR.ordinal(),
						0));
					break;

				case NONCE_VERIFY_ERROR:
					sendToClients(
						Message.obtain(null,
						8208,
						PurchaseResult.NONCE_VERIFY_ERROR.ordinal(),
						0));
					break;

				case SIGNATURE_VERIFY_ERROR:
					sendToClients(
						Message.obtain(null,
						8208,
						PurchaseResult.SIGNATURE_VERIFY_ERROR.ordinal(),
						0));
					break;

				case JSON_PARSE_ERROR:
					sendToClients(
						Message.obtain(null,
						8208,
						PurchaseResult.JSON_PARSE_ERROR.ordinal(),
						0));
					break;

				default:
			}
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {	// レスポンスコード通知

			// Missing extras default to request id -1 and the ordinal of RESULT_ERROR.
			long requestId = intent.getLongExtra("request_id", -1);
			int responseCodeIndex = intent.getIntExtra("response_code",
													 BillingResponseCode.RESULT_ERROR.ordinal());
			Logger.debug("checkResponseCode():requestId=" + requestId + " responseCode=" + responseCodeIndex);

			sendToClients(ResponseCodeHandler.create(requestId, responseCodeIndex));

			// 全て終了
			Logger.debug("stopSelf()");
			// A response code ends the exchange, so the service stops after relaying it.
			stopSelf();
		}
	}

	/**
	 * 購入状態の処理に渡す開発者ペイロード
	 */
	static String developerPayload = "";

}
