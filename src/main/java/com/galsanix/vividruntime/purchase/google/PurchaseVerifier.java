/*
 * Checks a purchase-state-changed intent and, when it passes, hands its orders to a VerifyThread
 * that reports them to the item store server. verifyPurchase reads the signed data and signature
 * extras, verifies the signature and nonce, parses the orders, then starts the thread and forgets
 * the nonce. The thread calls runGgeeWebApi for each purchased order, which splits the developer
 * payload into tokens, calls ItemStoreApi and passes the outcome to the listener through
 * reportPurchase or handleApiResult. signedData, nonce and orders are set on the calling thread
 * before the thread starts and are read by it afterwards.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.api.ApiResponse;
import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.api.CoinBalanceResponse;
import com.galsanix.vividruntime.api.ItemStoreApi;
import com.galsanix.vividruntime.api.ResultHolder;
import com.galsanix.vividruntime.launcher.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class performs the checking and reporting processes for the purchase results. It calls web APIs for sending the receipt to the server.
 */
public final class PurchaseVerifier
{
	final Context context;
	private final Intent intent;
	final BillingCallback listener;
	/**
	 * Payment id of the purchase in progress, or empty; compared with the fourth token of an
	 * order's payload.
	 */
	final String paymentId;

	String signedData;
	private String signature;
	long nonce;
	/**
	 * Orders parsed from signedData, sorted with DescendingComparator when there are two or more.
	 */
	ArrayList orders; // NOSONAR

	/**
	 * Set by both parseNonce and parseOrders from the same signedData.
	 */
	private JSONObject json;

	public PurchaseVerifier(final Context c, final Intent intent, final BillingCallback listener, final String paymentId)
	{
		this.context = c;
		this.intent = intent;
		this.listener = listener;
		this.paymentId = paymentId;
	}

	/**
	 * Generates the JSON request for multiple purchase items.
	 * @param verifier The present operator.
	 * @param order A Purchase item.
	 * @return A JSON request for one item of multiple-purchase requests.
	 */
	static String createJson(final PurchaseVerifier verifier, final PurchaseOrder order)
	{
		// Builds a one-order document that keeps the shared nonce, so each order of a multi-order
		// notification is sent on its own; for example nonce 5 gives text starting
		// {"nonce":5,"orders":[{.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"nonce\":").append(verifier.nonce).append(',');
		sb.append("\"orders\":[{");
		sb.append("\"notificationId\":\"").append(order.getNotificationId()).append("\",");
		sb.append("\"orderId\":\"").append(order.getOrderId()).append("\",");
		sb.append("\"packageName\":\"").append(order.getPackageName()).append("\",");
		sb.append("\"productId\":\"").append(order.getProductId()).append("\",");
		sb.append("\"purchaseTime\":").append(order.getPurchaseTime()).append(',');
		// The state is written as its ordinal, e.g. PURCHASED gives 0, the number fromOrdinal maps
		// back.
		sb.append("\"purchaseState\":").append(order.getPurchaseState().ordinal()).append(',');
		sb.append("\"developerPayload\":\"").append(order.getDeveloperPayload()).append("\"}]}");
		String json = sb.toString();
		DebugLog.debug("createJson():json=" + json);
		return json;
	}

	/**
	 * Decodes web API execution's error code.
	 */
	final void handleApiResult(final ApiResponse response, final boolean postOperation)
	{
		// Three routes: HTTP client, server or other response codes go to onErrorResponseReceived2
		// with the HTTP status; JSON_RESULT_ERROR goes to onErrorResponseReceived4 with the
		// server's code string, or empty when there is no response body; anything else goes to
		// onErrorResponseReceived3. postOperation is passed through unchanged.
		ApiResultCode resultCode = response.getPurchaseState();

		if ((ApiResultCode.HTTP_CLIENT_ERROR != resultCode)
				&& (ApiResultCode.HTTP_SERVER_ERROR != resultCode)
				&& (ApiResultCode.HTTP_OTHER_RESPONSE_CODE != resultCode))
		{
			if (ApiResultCode.JSON_RESULT_ERROR == resultCode)
			{
				try
				{
					String errorMessage = "";
					if (response.getResponse() != null)
					{
						errorMessage = response.getResponse().getCode();
					}

					listener.onErrorResponseReceived4(response.getPurchaseState(), errorMessage, postOperation);
				}
				catch (JSONException e)
				{
					// Failing to read the server's code is reported as OTHER_ERROR.
					listener.onErrorResponseReceived3(ApiResultCode.OTHER_ERROR, postOperation);
				}
			}
			else
			{
				listener.onErrorResponseReceived3(response.getPurchaseState(), postOperation);
			}
		}
		else
		{
			listener.onErrorResponseReceived2(resultCode, response.getStatus(), postOperation);
		}
	}

	/**
	 * Take authentication information from JSON and conduct WebAPIs.
	 */
	static void runGgeeWebApi(final PurchaseVerifier verifier, final String payloadJson,
			final PurchaseOrder order)
	{
		// Starting at OTHER_ERROR means an exception before any API call is reported as
		// OTHER_ERROR.
		ApiResponse response = new ApiResponse();
		((ResultHolder) response).setPurchaseState(ApiResultCode.OTHER_ERROR);
		DebugLog.debug("runGgeeWebApi()");
		boolean postOperation = false;
		try
		{
			String developerPayload = order.getDeveloperPayload();
			// The payload is read as comma-separated tokens: access token, session token, coin
			// unit price code, payment id; "a,s,c,p" gives those four in order, and tokens after
			// the fourth are ignored.
			StringTokenizer strto = new StringTokenizer(developerPayload, ",");

			// A payload that is empty or only commas gives ACCESS_TOKEN_ERROR; one to three tokens
			// give PARAMETER_ERROR from one of the checks below.
			if (!strto.hasMoreTokens())
			{
				((ResultHolder) response).setPurchaseState(ApiResultCode.ACCESS_TOKEN_ERROR);
				verifier.handleApiResult(response, postOperation);
				return;
			}

			String accessToken = strto.nextToken();
			if (!strto.hasMoreTokens())
			{
				((ResultHolder) response).setPurchaseState(ApiResultCode.PARAMETER_ERROR);
				verifier.handleApiResult(response, postOperation);
				return;
			}

			// No token is consumed between this check and the previous one, so the second token
			// becomes the session token.
			if (!strto.hasMoreTokens())
			{
				((ResultHolder) response).setPurchaseState(ApiResultCode.PARAMETER_ERROR);
				verifier.handleApiResult(response, postOperation);
				return;
			}

			String sessionToken = strto.nextToken();
			if (!strto.hasMoreTokens())
			{
				((ResultHolder) response).setPurchaseState(ApiResultCode.PARAMETER_ERROR);
				verifier.handleApiResult(response, postOperation);
				return;
			}

			String coinUnitPriceCode = strto.nextToken();
			if (!strto.hasMoreTokens())
			{
				((ResultHolder) response).setPurchaseState(ApiResultCode.PARAMETER_ERROR);
				verifier.handleApiResult(response, postOperation);
				return;
			}

			String developerPaymentId = strto.nextToken();
			String productId = order.getProductId();
			// The coin amount is the product id after the first six characters, e.g. gcoin_100
			// gives 100; a non-numeric rest throws NumberFormatException and ends as OTHER_ERROR
			// through the catch.
			String coinsString = productId.substring("gcoin_".length());
			int coinUnitPrice = Integer.parseInt(coinsString);
			String googleOrderId = order.getOrderId();
			DebugLog.debug("paymentId in the current purchase: " + verifier.paymentId);
			DebugLog.debug("paymentId in the Json: " + developerPaymentId);
			// True only when the payload's payment id equals the one the service recorded for the
			// purchase in progress.
			postOperation = developerPaymentId.equals(verifier.paymentId);
			DebugLog.debug("isCurrentBilling=" + postOperation);
			// An order from another purchase is completed with the last argument true and, when
			// the call succeeds, reported with an empty coin balance; the method returns here
			// either way.
			if (!postOperation)
			{

				DebugLog.debug("Purchase coins only.");
				response = ItemStoreApi.runPurchaseItemCoinPurchaseComplete2(verifier.context, accessToken, sessionToken,
						coinUnitPrice, developerPaymentId, coinUnitPriceCode, googleOrderId, payloadJson, true);

				if (ApiResultCode.RESULT_OK == response.getPurchaseState())
				{
					verifier.reportPurchase(order.getNotificationId(), sessionToken, "", postOperation);
				}
				return;
			}

			response = ItemStoreApi.runPurchaseItemCoinPurchaseComplete2(verifier.context, accessToken, sessionToken,
					coinUnitPrice, developerPaymentId, coinUnitPriceCode, googleOrderId, payloadJson, false);

			// For the current purchase a successful completion is followed by a balance lookup; if
			// that lookup fails the purchase is still reported, with an empty balance.
			if (ApiResultCode.RESULT_OK == response.getPurchaseState())
			{
				response = ItemStoreApi.runUserGetCoinBalance2(verifier.context, accessToken);
				String coinBalance = "";

				if (ApiResultCode.RESULT_OK == response.getPurchaseState())
				{
					CoinBalanceResponse coinBalanceResponse = (CoinBalanceResponse) response.getResponse();
					coinBalance = coinBalanceResponse.getCoinBalance();
				}

				verifier.reportPurchase(order.getNotificationId(), sessionToken, coinBalance, postOperation);
				return;
			}
		}
		catch (Exception e)
		{
			((ResultHolder) response).setPurchaseState(ApiResultCode.OTHER_ERROR);
		}

		// Reached when the current purchase's completion call fails or an exception was caught;
		// the response then carries that failure code.
		verifier.handleApiResult(response, postOperation);
	}

	/*
	 * Passes a completed purchase to the listener.
	 */
	final void reportPurchase(String notificationId, String sessionToken, String coinBalance, boolean postOperation)
	{
		listener.onOkResponseReceived2(notificationId, sessionToken, coinBalance, postOperation);
	}

	/**
	 * Obtains a nonce from Json data which is returned from Google Play.
	 * @return nonce for the purchase.
	 */
	private long parseNonce()
	{
		// Stays -1 when signedData is not a JSON object or has no numeric nonce.
		long nonce = -1;
		try
		{
			json = new JSONObject(signedData);
			nonce = json.optLong("nonce", -1);
		}
		catch (JSONException e)
		{
			// unparsable data keeps the nonce at -1
		}

		return nonce;
	}

	/**
	 * Parses a Json data which is returned from Google Play. 
	 * @return To continue processing this step if it is true.
	 */
	private boolean parseOrders()
	{
		boolean success = false;

		try
		{
			json = new JSONObject(signedData);
			JSONArray jsonOrders = json.getJSONArray("orders");
			int len = jsonOrders.length();
			if (len < 0)
			{
				success = false;
			}
			else
			{
				orders = new ArrayList();
				for (int i = 0; i < len; ++i)
				{
					JSONObject object = jsonOrders.getJSONObject(i);
					String notificationId = object.getString("notificationId");
					String orderId = object.getString("orderId");
					String packageName = object.getString("packageName");
					String productId = object.getString("productId");
					// developerPayload is optional and defaults to empty; every other field is
					// required, so an absent one throws and the method returns false.
					String developerPayload = object.optString("developerPayload", "");
					long purchaseTime = object.getLong("purchaseTime");
					// Out-of-range state numbers become CANCELED through fromOrdinal.
					PurchaseState purchaseState = PurchaseState.fromOrdinal(object.getInt("purchaseState"));
					orders.add(new PurchaseOrder(notificationId, orderId, packageName, productId,
							developerPayload, purchaseTime, purchaseState));
				}
				if (1 < orders.size())
				{
					Collections.sort(orders, new DescendingComparator());
				}
				// An empty orders array still counts as success, leaving an empty list and a
				// thread with nothing to do.
				success = true;
			}
		}
		catch (Exception e)
		{
			// any parse failure is reported as false
		}
		return success;
	}

	/**
	 * Checks the sign of JSON data.
	 * @return A result of checking.
	 */
	public final VerifyResult verifyPurchase()
	{
		VerifyResult ret;

		// Checks run in a fixed order and the first failure decides the result: empty data, empty
		// signature, bad signature, unknown nonce, unparsable orders.
		String signeddata = intent.getStringExtra("inapp_signed_data");
		if (signeddata == null || signeddata.length() == 0)
		{
			DebugLog.warn("signedData is empty.");
			ret = VerifyResult.JSON_EMPTY_ERROR;
		}
		else
		{
			DebugLog.debug("signedData=" + signeddata);
			signedData = signeddata;
			String sign = intent.getStringExtra("inapp_signature");
			if (sign == null || sign.length() == 0)
			{
				DebugLog.warn("signature is empty.");
				ret = VerifyResult.SIGNATURE_EMPTY_ERROR;
			}
			else
			{
				DebugLog.debug("signature=" + sign);
				signature = sign;
				// Parsed before the signature check, but only used once the signature has passed.
				nonce = parseNonce();

				boolean verifyRet = SignatureVerifier.verifySignature(signedData, signature);
				if (!verifyRet)
				{
					DebugLog.warn("Signature verification failed.");
					ret = VerifyResult.SIGNATURE_VERIFY_ERROR;
				}
				else if (!SignatureVerifier.isNonceKnown(nonce))
				{
					DebugLog.warn("Nonce verification failed.");
					ret = VerifyResult.NONCE_VERIFY_ERROR;
				}
				else
				{

					verifyRet = parseOrders();
					if (!verifyRet)
					{
						DebugLog.warn("JSON parse error.");
						ret = VerifyResult.JSON_PARSE_ERROR;
					}
					else
					{
						// Server calls happen on this thread, so RESULT_OK means only that the
						// local checks passed.
						VerifyThread thread = new VerifyThread(this);
						thread.start();
						// The nonce is dropped only after success, so the same signed data
						// delivered again fails with NONCE_VERIFY_ERROR; after any earlier failure
						// it stays known.
						SignatureVerifier.removeNonce(nonce);
						ret = VerifyResult.RESULT_OK;
					}
				}
			}
		}
		return ret;
	}
}
