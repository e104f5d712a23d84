/*
 * Wraps each store endpoint in a static call that checks connectivity, builds the matching
 * HttpRequest subclass, runs it and packs the outcome into a result holder. Every call starts the
 * holder at RESULT_OK and overwrites it on failure: NETWORK_NOT_CONNECTED before any request, a
 * state from handleHttpError when the HTTP step fails, or a JSON or XML parse state when the body
 * is rejected or unreadable. The HTTP status is copied into the holder whether or not the request
 * succeeded, and handleHttpError reads it back. The public calls are static synchronized, so they
 * share one class lock and run one at a time.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import org.json.JSONException;

public final class ItemStoreApi {
	
    /**
     * Every endpoint URL is this root plus a fixed path, and the values are fixed once the class
     * is initialised.
     */
    private static final String baseUrl = RuntimeConstants.gameRoot;
    /**
     * The paths are appended without a leading slash, so the root is expected to end with one for
     * the URLs to be well-formed.
     */
    private static final String itemListUrl = baseUrl + "game/1.0.0/api/item.getList";
    private static final String itemInfoUrl = baseUrl + "game/1.0.0/api/item.getInfo";
    private static final String coinBalanceUrl = baseUrl + "game/1.0.0/api/user.getCoinBalance";
    private static final String coinPurchaseStartUrl = baseUrl + "game/1.0.0/api/purchase.coinPurchaseStart";
    private static final String itemPaymentIdUrl = baseUrl + "game/1.0.0/api/item.getPaymentId";
    private static final String itemPurchaseCompleteUrl = baseUrl + "game/1.0.0/api/purchase.itemPurchaseComplete";
    private static final String purchaseOptionsUrl = baseUrl + "game/1.0.0/api/purchase.getOptions";
    private static final String coinListUrl = baseUrl + "game/1.0.0/api/coin.getList";
    private static final String itemCoinPurchaseCompleteUrl = baseUrl + "game/1.0.0/api/purchase.itemCoinPurchaseComplete";
    private static final String isPurchasedUrl = baseUrl + "game/1.0.0/api/item.isPurchased";
    private static final String itemPaymentHistoryUrl = baseUrl + "game/1.0.0/api/item.getItemPaymentHistory";
    
    /**
     * Fetches the item list with only the access token posted. A 200 body is wrapped in
     * CoinItemListResponse, and parse runs only when isSuccess reports true; otherwise the state
     * becomes JSON_RESULT_ERROR.
     */
    public static synchronized ApiResponse runItemGetList2(final Context context, final String accessToken) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	// Optimistic default: each later branch overwrites it only on failure, so RESULT_OK at the
    	// end means every step passed.
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		// Checked before any request is built, so on this path the holder's status and message are
		// never set.
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runItemGetList(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	SimpleRequest request = new SimpleRequest(context, itemListUrl, accessToken);
    	RequestStatus runResult = request.run();
    	
		// Copied even when run failed; if connect stopped before execute, this is HttpRequest's
		// initial -1.
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runItemGetList(): http response code= " + responseHolder.getStatus());
    	
    	// Only RESULT_OK reads the body; every other RequestStatus is translated by
    	// handleHttpError.
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runItemGetList(): " + responseHolder.getMessage());
    			// The holder's message is decoded rather than the local body, but both are the
    			// same string here.
    			responseHolder.setResponse(new CoinItemListResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		// Logged on every path past the network check, including the failure paths.
		DebugLog.debug("runItemGetList(): result code= " + responseHolder.getPurchaseState());
    	
    	return responseHolder;
    }
    
    /**
     * Same flow as the list call, but the request also carries itemCode and the body is decoded as
     * ItemInfoResponse, whose parse reads a single item object.
     */
    public static synchronized ApiResponse runItemGetInfo2(final Context context, final String accessToken, final String itemCode) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runItemGetInfo(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
		
    	ItemDetailRequest request = new ItemDetailRequest(context, itemInfoUrl, accessToken, itemCode);
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runItemGetInfo(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runItemGetInfo(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new ItemInfoResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runItemGetInfo(): result code= " + responseHolder.getPurchaseState());
        
        return responseHolder;
    }
    
    /**
     * Reports completion of a coin purchase. The request is prepared before run in a fixed order:
     * setHash, then setDelay with noretry, then the settlement result if one is given. The reply
     * is wrapped in EmptyJsonResponse and checked with isSuccess and parse like the other JSON
     * calls.
     */
    public static synchronized ApiResponse runPurchaseItemCoinPurchaseComplete2(final Context context, final String itemCode, final String coinStatus, final int coinQuantity, final String description, final String execCode, final String accessToken, final String settlementResult, final boolean noretry) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runPurchaseItemCoinPurchaseComplete(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
		
    	SettlementRequest request = new SettlementRequest(context, itemCoinPurchaseCompleteUrl, itemCode, coinStatus, coinQuantity, description, execCode, accessToken);
    	request.setHash();
    	request.setDelay(noretry);
    	// A null or empty settlementResult is simply not passed to the request.
    	if ((settlementResult != null) && (settlementResult.length() != 0)) {
    		request.setSettlementResult(settlementResult);
    	}
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runPurchaseItemCoinPurchaseComplete(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runPurchaseItemCoinPurchaseComplete(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new EmptyJsonResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runPurchaseItemCoinPurchaseComplete(): result code= " + responseHolder.getPurchaseState());

		return responseHolder;
    }
    
    /**
     * Reports completion of a non-coin purchase; this call takes no access token argument. setHash
     * is applied before run, and the reply is wrapped in EmptyJsonResponse.
     */
    public static synchronized ApiResponse runPurchaseItemPurchaseComplete2(final Context context, final String itemCode, final String execCode, final String paymentType) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runPurchaseItemPurchaseComplete(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	ItemPaymentRequest request = new ItemPaymentRequest(context, itemPurchaseCompleteUrl, itemCode, execCode, paymentType);
    	request.setHash();
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runPurchaseItemPurchaseComplete(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runPurchaseItemPurchaseComplete(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new EmptyJsonResponse(responseHolder.getMessage()));
    			// A false success flag is the only failure read from the body here; parse is never
    			// called, so any JSONException comes from building or checking the response.
    			if (responseHolder.getResponse().isSuccess() == false) {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runPurchaseItemPurchaseComplete(): result code= " + responseHolder.getPurchaseState());

		return responseHolder;
    }
    
    /**
     * Fetches payment history filtered by orderDateFrom, paymentId and onlyFlg, and returns a
     * PurchaseResponse instead of an ApiResponse. The body goes to ItemOrdersResponse and is
     * parsed without an isSuccess check.
     */
    public static synchronized PurchaseResponse runItemGetItemPaymentHistory2(final Context context, final String accessToken, final String orderDateFrom, final String paymentId, final boolean onlyFlg) {
    	
    	PurchaseResponse responseHolder = new PurchaseResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runItemGetItemPaymentHistory(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	ItemOrderListRequest request = new ItemOrderListRequest(context, itemPaymentHistoryUrl, accessToken, orderDateFrom, paymentId, onlyFlg);
    	request.setHash();
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runItemGetItemPaymentHistory(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		// The constructor sits outside the try, so anything it throws is not caught here; only
    		// parse failures are converted to a state.
    		responseHolder.setResponse(new ItemOrdersResponse(responseHolder.getMessage()));
    		try {
    			responseHolder.getResponse().parse();
    		} catch (Exception e) {
    			// Catches Exception rather than JSONException, so runtime errors during parse also
    			// end up as XML_PARSE_ERROR.
    			responseHolder.setPurchaseState(ApiResultCode.XML_PARSE_ERROR);
    		}
            break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}

		DebugLog.debug("runItemGetItemPaymentHistory(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
    }
    
    /**
     * Maps each non-OK RequestStatus to the ApiResultCode of the same name, except that
     * HTTP_OTHER_RESPONSE_CODE with a stored status of -1 becomes NETWORK_NOT_CONNECTED. Any
     * status not listed, such as OTHER_ERROR from execute, falls to OTHER_ERROR. Callers must
     * store the HTTP status in the holder before calling this method, as every call in this class
     * does.
     */
    private static void handleHttpError(RequestStatus runStatus, ResultHolder resultHolder) {
		switch (runStatus) {
		case HTTP_CLIENT_ERROR:
			resultHolder.setPurchaseState(ApiResultCode.HTTP_CLIENT_ERROR);
			break;
		case HTTP_SERVER_ERROR:
			resultHolder.setPurchaseState(ApiResultCode.HTTP_SERVER_ERROR);
			break;
		case HTTP_OTHER_RESPONSE_CODE:
			// Example: a 302 reply stores 302 and yields HTTP_OTHER_RESPONSE_CODE, while a stored
			// -1 in the same case yields NETWORK_NOT_CONNECTED, since -1 is the value HttpRequest
			// holds before any real status arrives.
			if (resultHolder.getStatus() == -1) {
				resultHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			} else {
				resultHolder.setPurchaseState(ApiResultCode.HTTP_OTHER_RESPONSE_CODE);
			}
			break;
		case PARAMETER_ERROR:
			resultHolder.setPurchaseState(ApiResultCode.PARAMETER_ERROR);
			break;
		case ACCESS_TOKEN_ERROR:
			resultHolder.setPurchaseState(ApiResultCode.ACCESS_TOKEN_ERROR);
			break;
		default:
			resultHolder.setPurchaseState(ApiResultCode.OTHER_ERROR);
			break;
		}
    }
    
    /**
     * Looks up the system ConnectivityManager from the given context and hands it to RuntimeUtils
     * for the actual test; a null context throws here.
     */
    private static boolean isNetworkConnected(final Context context) {
    	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	return RuntimeUtils.isNetworkConnected(manager);
    }

	/**
	 * Coin balance query: only the access token is posted, and the body is decoded as
	 * CoinBalanceResponse.
	 */
	public static synchronized ApiResponse runUserGetCoinBalance2(final Context context, final String accessToken) {
		
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runUserGetCoinBalance(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
		
    	CoinBalanceRequest request = new CoinBalanceRequest(context, coinBalanceUrl, accessToken);
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runUserGetCoinBalance(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runUserGetCoinBalance(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new CoinBalanceResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runUserGetCoinBalance(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
	}
	
	/**
	 * Starts a coin purchase for itemCode. A null or empty itemCode is rejected inside
	 * CoinPurchaseStartRequest before any connection, and reaches this method as PARAMETER_ERROR
	 * with status -1. The reply is decoded as CoinStatusResponse.
	 */
	public static synchronized ApiResponse runPurchaseCoinPurchaseStart2(final Context context, final String accessToken,final String itemCode) {
		
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runPurchaseCoinPurchaseStart(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
		
    	CoinPurchaseStartRequest request = new CoinPurchaseStartRequest(context, coinPurchaseStartUrl, accessToken, itemCode);
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runPurchaseCoinPurchaseStart(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runPurchaseCoinPurchaseStart(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new CoinStatusResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runPurchaseCoinPurchaseStart(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
	}
    
    /**
     * Requests the coin list for itemCode and paymentType. CoinListResponse.parse leaves its list
     * null when the coins array is empty, so callers must handle a null list even when the state
     * is RESULT_OK.
     */
    public static synchronized ApiResponse runCoinGetList2(final Context context, final String itemCode, final String accessToken, final String paymentType) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runCoinGetList(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	ItemTypeRequest request = new ItemTypeRequest(context, coinListUrl, itemCode, accessToken, paymentType);
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runCoinGetList(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runCoinGetList(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new CoinListResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runCoinGetList(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
    }
    
    /**
     * Fetches purchase options with the access token only; as with coins, an empty options array
     * yields a null list from PurchaseOptionsResponse.
     */
    public static synchronized ApiResponse runPurchaseGetOptions2(final Context context, final String accessToken) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runPurchaseGetOptions(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	PurchaseOptionsRequest request = new PurchaseOptionsRequest(context, purchaseOptionsUrl, accessToken);
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runPurchaseGetOptions(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runPurchaseGetOptions(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new PurchaseOptionsResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runPurchaseGetOptions(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
    }
    
    /**
     * Requests a payment id for itemCode through ItemDetailRequest on its own URL, calling setHash
     * before run, which the item info call does not do. The reply is decoded as PaymentIdResponse.
     */
    public static synchronized ApiResponse runItemGetPaymentId2(final Context context, final String itemCode, final String accessToken) {
    	
    	ApiResponse responseHolder = new ApiResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runItemGetPaymentId(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	ItemDetailRequest request = new ItemDetailRequest(context, itemPaymentIdUrl, itemCode, accessToken);
    	request.setHash();
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runItemGetPaymentId(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
    		
    		try {
    			DebugLog.debug("runItemGetPaymentId(): " + responseHolder.getMessage());
    			responseHolder.setResponse(new PaymentIdResponse(responseHolder.getMessage()));
    			if (responseHolder.getResponse().isSuccess()) {
    				responseHolder.getResponse().parse();
    			} else {
    				responseHolder.setPurchaseState(ApiResultCode.JSON_RESULT_ERROR);
    			}
    		} catch (JSONException e) {
    			responseHolder.setPurchaseState(ApiResultCode.JSON_ERROR_OTHERS);
    		}
    		break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}
    	
		DebugLog.debug("runItemGetPaymentId(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
    }
    
    /**
     * Checks whether paymentId has been purchased. Like the payment history call, it returns a
     * PurchaseResponse, calls setHash before run, skips the isSuccess check and reports any parse
     * exception as XML_PARSE_ERROR.
     */
    public static synchronized PurchaseResponse runItemIsPurchased2(final Context context, final String accessToken, final String paymentId) {
    	
    	PurchaseResponse responseHolder = new PurchaseResponse();
    	
    	responseHolder.setPurchaseState(ApiResultCode.RESULT_OK);
		
		if (isNetworkConnected(context) == false) {
			responseHolder.setPurchaseState(ApiResultCode.NETWORK_NOT_CONNECTED);
			
			DebugLog.debug("runItemIsPurchased(): result code= " + responseHolder.getPurchaseState());
			
			/* ネットワーク接続がない場合 */
			return responseHolder;
		}
    	
    	PaymentConfirmRequest request = new PaymentConfirmRequest(context, isPurchasedUrl, accessToken, paymentId);
    	request.setHash();
    	RequestStatus runResult = request.run();
    	
		responseHolder.setStatus(request.getResponseCode());
		DebugLog.debug("runItemIsPurchased(): http response code= " + responseHolder.getStatus());
    	
    	switch (runResult) {
    	case RESULT_OK:
    		String body = request.getResponseBody();
    		responseHolder.setMessage(body);
            
            // Built outside the try, so only exceptions from parse are turned into a result state.
            responseHolder.setResponse(new PurchaseStatusResponse(responseHolder.getMessage()));
            try {
            	responseHolder.getResponse().parse();
    		} catch (Exception e) {
    			responseHolder.setPurchaseState(ApiResultCode.XML_PARSE_ERROR);
    		}
            break;
    	default:
    		handleHttpError(runResult, responseHolder);
    		break;
    	}

		DebugLog.debug("runItemIsPurchased(): result code= " + responseHolder.getPurchaseState());
		
		return responseHolder;
    }
}
