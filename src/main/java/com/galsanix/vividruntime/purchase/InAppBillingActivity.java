/*
 * Runs an in-app coin purchase through InAppBillingService over Messenger IPC. onCreate validates
 * the coinId, itemCode and settlementType extras and starts BillingConnectTask; onServiceConnected
 * stores the service messenger, sends message 4097 carrying replyMessenger, whose handler is a
 * TimeoutHandler, and then sends 8193. requestPurchase and startPurchaseIntent perform the
 * purchase steps, and a failed send or intent start records SERVICE_ERROR and finishes with code
 * 111. A 60-second RequestTimeoutTask is scheduled each time the activity restarts, and both
 * finish methods shut that scheduler down first.
 */
package com.galsanix.vividruntime.purchase;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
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

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.purchase.google.InAppBillingService;
import com.galsanix.vividruntime.purchase.google.ResponseCode;
import com.norratro.vividruntime.gg_1249.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InAppBillingActivity extends PurchaseActivityBase implements ServiceConnection {

    /**
     * True from onServiceConnected until unbindBillingService clears it, so the service is unbound
     * at most once per binding.
     */
    private boolean bound;
    Messenger serviceMessenger;
    Messenger replyMessenger;
    Handler handler = new TimeoutHandler(this);
    int coinId;
    String itemCode;
    String settlementType;
    /**
     * Starts empty, so the payload ends in an empty last field unless it is set before
     * requestPurchase.
     */
    String paymentId = "";
    private ScheduledExecutorService scheduler;

    /**
     * A bundle without RESPONSE_CODE yields -1, which goes to ResponseCode.fromCode like any other
     * value.
     */
    static ResponseCode getResponseCode(Bundle bundle) {
        return ResponseCode.fromCode(bundle.getInt("RESPONSE_CODE", -1));
    }

    /**
     * Sends message 33282 with the reply messenger before unbinding, but only while
     * serviceMessenger exists; onServiceDisconnected clears it, so after a dropped connection only
     * the unbind runs.
     */
    final void unbindBillingService() {
        if (this.bound) {
            if (this.serviceMessenger != null) {
                try {
                    Message message = Message.obtain(null, 33282);
                    message.replyTo = this.replyMessenger;
                    this.serviceMessenger.send(message);
                } catch (RemoteException e) {
                    ErrorLogger.setLastErrorCode(
                            ErrorLogger.errorCodeFromService(ErrorCode.SERVICE_ERROR)
                    );
                    this.finishWithCode(111);
                }
            }
            this.unbindService(this);
            this.bound = false;
        }
    }

    /**
     * Sends the purchase request for the selected coin to the billing service.
     */
    void requestPurchase() {
        // e.g. coinId 12 gives "gcoin_12".
        String itemId = "gcoin_" + Integer.toString(this.coinId);
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        // Comma-joined payload, e.g. token "t", itemCode "A1", type "8" and an empty paymentId
        // give "t,A1,8,".
        bundle.putString("developerPayload",
                this.getAccessToken() + "," + this.itemCode + "," + this.settlementType + "," + this.paymentId);
        bundle.putString("paymentId", this.paymentId);
        Message message = Message.obtain(null, 8194);
        message.setData(bundle);
        try {
            // Requires serviceMessenger, which exists only after onServiceConnected.
            this.serviceMessenger.send(message);
        } catch (RemoteException e) {
            ErrorLogger.setLastErrorCode(
                    ErrorLogger.errorCodeFromService(ErrorCode.SERVICE_ERROR)
            );
            this.finishWithCode(111);
        }
    }

    /**
     * Returns false after finishing with 111 when the intent sender cannot be started, so callers
     * can stop on false.
     */
    boolean startPurchaseIntent(PendingIntent pendingIntent) {
        try {
            this.startIntentSender(pendingIntent.getIntentSender(), new Intent(), 0, 0, 0);
            return true;
        } catch (IntentSender.SendIntentException e) {
            ErrorLogger.setLastErrorCode(
                    ErrorLogger.errorCodeFromService(ErrorCode.SERVICE_ERROR)
            );
            this.finishWithCode(111);
            return false;
        }
    }

    boolean bindBillingService() {
        // replyMessenger must exist before the binding completes, since onServiceConnected hands
        // it to the service.
        this.replyMessenger = new Messenger(this.handler);
        return this.bindService(new Intent(this.getApplicationContext(), InAppBillingService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing when no timer was started or it is already shut down, so both finish paths can
     * call it.
     */
    final void shutdownScheduler() {
        if ((this.scheduler != null) && !this.scheduler.isShutdown()) {
            this.scheduler.shutdownNow();
            DebugLog.debug("mScheduler.shutdownNow()");
        }
    }

    @Override
    public final void finishWithCode(int resultCode) {
        this.shutdownScheduler();
        super.finishWithCode(resultCode);
    }

    @Override
    public final void finishWithResult(int resultCode, Intent data) {
        this.shutdownScheduler();
        super.finishWithResult(resultCode, data);
    }

    /**
     * Consumes every key event, so back and other keys never reach the activity during the
     * purchase.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.debug("onCreate()");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.purchase_wait);

        Intent intent = this.getIntent();
        boolean isValid = true;
        // -1 is the default for a missing extra, so a supplied coinId of -1 is rejected as well.
        int id = intent.getIntExtra("coinId", -1);
        if (-1 == id) {
            isValid = false;
        } else {
            this.coinId = id;
            String newItemCode = intent.getStringExtra("itemCode");
            if ((newItemCode != null) && (newItemCode.length() != 0)) {
                this.itemCode = newItemCode;
                String newSettlementType = intent.getStringExtra("settlementType");
                if ((newSettlementType != null) && (newSettlementType.length() != 0)) {
                    this.settlementType = newSettlementType;
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        }
        if (isValid) {
            BillingConnectTask task = new BillingConnectTask(this);
            task.execute();
        } else {
            ErrorLogger.setLastErrorCode(
                    ErrorLogger.errorCodeFromService(ErrorCode.EXTRA_INVALD)
            );
            // Any missing or empty extra records EXTRA_INVALD and finishes with 111.
            this.finishWithCode(111);
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("onDestroy()");
        super.onDestroy();
        // unbindBillingService checks bound itself, so this does nothing when no binding was made.
        this.unbindBillingService();
    }

    @Override
    public void onRestart() {
        DebugLog.debug("onRestart()");
        super.onRestart();

        DebugLog.debug("Start request timer.");
        // Runs when the activity comes back from being stopped, such as after the purchase screen
        // it started; unless a finish shuts the scheduler down within 60 seconds,
        // RequestTimeoutTask runs on the scheduler's thread.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.schedule(
                new RequestTimeoutTask(this),
                60,
                TimeUnit.SECONDS
        );
    }

    @Override
    public void onResume() {
        DebugLog.debug("onResume()");
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        DebugLog.debug("onServiceConnected()");
        // Set before sending, so a later unbind still happens if a send below fails.
        this.bound = true;
        this.serviceMessenger = new Messenger(binder);
        Message message = null;
        message = Message.obtain(null, 4097);
        message.replyTo = this.replyMessenger;
        try {
            this.serviceMessenger.send(message);
        } catch (RemoteException e) {
            ErrorLogger.setLastErrorCode(
                    ErrorLogger.errorCodeFromService(ErrorCode.SERVICE_ERROR)
            );
            this.finishWithCode(111);
        }
        message = Message.obtain(null, 8193);
        try {
            this.serviceMessenger.send(message);
        } catch (RemoteException e) {
            ErrorLogger.setLastErrorCode(
                    ErrorLogger.errorCodeFromService(ErrorCode.SERVICE_ERROR)
            );
            this.finishWithCode(111);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        DebugLog.debug("onServiceDisconnected()");
        // bound stays true, so onDestroy still unbinds.
        this.serviceMessenger = null;
    }

}
