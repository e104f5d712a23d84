/*
 * Posts an item code on top of the access token. The do-while(false) lets each check break
 * straight to the return, so a null or empty itemCode fails as PARAMETER_ERROR before any
 * connection is made. The itemCode field is added only after connect has created the client.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

public final class CoinPurchaseStartRequest extends HttpRequest {
	private final String itemCode;

	public CoinPurchaseStartRequest(final Context context, final String url, final String accessToken, final String itemCode) {
		super(context, url, accessToken);
		this.itemCode = itemCode;
	}
	
	public final RequestStatus run() {
		DebugLog.debug("run()");
		
		RequestStatus result = RequestStatus.OTHER_ERROR;
		do {
			if ((itemCode == null) || (itemCode.length() == 0)) {
				result = RequestStatus.PARAMETER_ERROR;
				break;
			}
			
			result = connect();
			if (RequestStatus.RESULT_OK != result) {
				break;
			}
			
			setPostString("itemCode", itemCode);
			
			result = execute();
		} while (false);
		
		return result;
	}
}
