/*
 * Stand-in for the Market (Play Store) billing service bound by the action
 * com.android.vending.billing.MarketBillingService.BIND. Billing is supported, and every purchase ends unpaid: the
 * checkout it hands out (PURCHASE_INTENT) reports RESULT_USER_CANCELED for the request. Only tests may set paid; then
 * the checkout notifies the purchase, and the purchase information is signed with this stand-in's own key, which is
 * not the app's listing key, so the app refuses it.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

public class MarketBillingService extends Service {
    public static boolean paid;
    private static long lastId;
    private final Map<String, JSONObject> orders = new HashMap<>();

    private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
        public Bundle sendBillingRequest(Bundle request) {
            return answer(request);
        }
    };

    public IBinder onBind(Intent intent) {
        return binder;
    }

    Bundle answer(Bundle request) {
        Bundle reply = new Bundle();
        long id = ++lastId;
        reply.putInt("RESPONSE_CODE", 0);
        reply.putLong("REQUEST_ID", id);
        try {
            String type = request.getString("BILLING_REQUEST");
            // Apart from the purchase and purchase-information cases, a request gets only code 0
            // and an id here. The Market service also broadcasts a RESPONSE_CODE for every
            // request, and answers a restore of transactions with PURCHASE_STATE_CHANGED
            // broadcasts.
            if ("REQUEST_PURCHASE".equals(type)) {
                Intent checkout = new Intent("com.android.vending.billing.RESPONSE_CODE")
                        .putExtra("request_id", id).putExtra("response_code", 1);
                if (paid) {
                    String notifyId = "n" + id;
                    orders.put(notifyId, new JSONObject().put("notificationId", notifyId).put("orderId", "o" + id)
                            .put("packageName", request.getString("PACKAGE_NAME"))
                            .put("productId", request.getString("ITEM_ID"))
                            .put("developerPayload", request.getString("DEVELOPER_PAYLOAD"))
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
                    checkout = new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notifyId);
                }
                checkout.setPackage(request.getString("PACKAGE_NAME"));
                reply.putParcelable("PURCHASE_INTENT",
                        PendingIntent.getBroadcast(this, (int) id, checkout, PendingIntent.FLAG_IMMUTABLE));
            } else if ("GET_PURCHASE_INFORMATION".equals(type)) {
                JSONArray found = new JSONArray();
                for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                    if (orders.containsKey(notifyId)) {
                        found.put(orders.get(notifyId));
                    }
                }
                String data = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", found).toString();
                KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
                // A fresh key pair for every answer, so no signature here matches any fixed public
                // key.
                keys.initialize(1024);
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(keys.generateKeyPair().getPrivate());
                signer.update(data.getBytes());
                sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                        .setPackage(request.getString("PACKAGE_NAME")).putExtra("inapp_signed_data", data)
                        .putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
            }
        } catch (Exception e) {
            reply.putInt("RESPONSE_CODE", 6);
        }
        return reply;
    }
}
