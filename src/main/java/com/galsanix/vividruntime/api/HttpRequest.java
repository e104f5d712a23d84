/*
 * Base for the store API calls. connect builds and configures the HTTP client and posts the access
 * token, subclasses then add POST fields with setPostInt or setPostString, and execute sends the
 * request and records the status and body. The steps must run in that order: the setters return
 * false and execute dereferences a null client until connect has created one. responseCode stays
 * -1 and responseBody stays empty unless execute gets far enough to set them.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.extension.MyHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class HttpRequest {

	/** APIエンドポイントURL */
	private final String url;
	private String accessToken;
	private String responseBody = "";
	/**
	 * -1 means execute never read a status; ItemStoreApi treats -1 with HTTP_OTHER_RESPONSE_CODE
	 * as no connection.
	 */
	private int responseCode = -1;
	private MyHttp http;
	private Context context;
	
	public HttpRequest(final Context context, final String url, final String accessToken) {
		this.context = context;
		this.url = url;
		this.accessToken = accessToken;
	}
	
	/**
	 * Sends the key first and then its value; returns false if connect hasn't run or the client
	 * rejects either call with a nonzero result.
	 */
	public final boolean setPostInt(final String name, final int value) {
		if (http == null) {
			return false;
		}
		if (http.SetPostKey(name) != 0) {
			return false;
		}
		if (http.SetPostValue(Integer.toString(value)) != 0) {
			return false;
		}
		return true;
	}
	
	public final boolean setPostString(final String name, final String value) {
		if (http == null) {
			return false;
		}
		if (http.SetPostKey(name) != 0) {
			return false;
		}
		if (http.SetPostValue(value) != 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * The url is checked first, so an empty URL wins over a missing token. A missing token is only
	 * detected after the client is created, and each call replaces any earlier client.
	 */
	public final RequestStatus connect() {

		RequestStatus result = RequestStatus.OTHER_ERROR;

		do {
			if ((url == null) || (url.length() == 0)) {
				result = RequestStatus.PARAMETER_ERROR;
				break;
			}
			
			http = new MyHttp(0);
			http.setUserPtr(-1);
			http.setContext(context);
			http.setTimeout(5000, 10000);
			if (http.init(url, 0, 2, 0) != 0) {
				result = RequestStatus.PARAMETER_ERROR;
				break;
			}
			
			if ((accessToken != null) && (accessToken.length() != 0)) {
				if (setPostString("accessToken", accessToken) == false) {
					result = RequestStatus.PARAMETER_ERROR;
					break;
				}
			} else {
				result = RequestStatus.ACCESS_TOKEN_ERROR;
				break;
			}
			
			result = RequestStatus.RESULT_OK;
		} while (false);
		
		return result;
	}
	
	protected final RequestStatus execute() {
		
		RequestStatus result;
		
		http.connectRun();
		
		responseCode = http.getResponseCode();
		// Only 200 counts as success: 201 or 302 give HTTP_OTHER_RESPONSE_CODE, 404 gives
		// HTTP_CLIENT_ERROR and 503 gives HTTP_SERVER_ERROR, each leaving responseBody untouched.
		if (200 == responseCode) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Drains the body chunk by chunk, appending each one before advancing, until the
			// client reports no data left.
			while (http.getBodyDataSize() > 0) {
				try {
					baos.write(http.getBodyLocal());
				} catch (IOException e) {
					return RequestStatus.OTHER_ERROR;
				}
				http.getNextBody();
			}
			
			String charset = "UTF-8";
			try {
				responseBody = new String(baos.toByteArray(), charset);
			} catch (UnsupportedEncodingException e) {
				return RequestStatus.OTHER_ERROR;
			}
			result = RequestStatus.RESULT_OK;
			
		} else if ((400 <= responseCode) && (499 >= responseCode)) {
			result = RequestStatus.HTTP_CLIENT_ERROR;
		} else if ((500 <= responseCode) && (599 >= responseCode)) {
			result = RequestStatus.HTTP_SERVER_ERROR;
		} else {
			result = RequestStatus.HTTP_OTHER_RESPONSE_CODE;
		}
		
		return result;
	}
	
	public final String getResponseBody() {
		return responseBody;
	}
	
	public final int getResponseCode() {
		return responseCode;
	}
}
