/*
 * Outcome of one HttpRequest step, which ItemStoreApi translates into an ApiResultCode.
 */
package com.galsanix.vividruntime.api;

public enum RequestStatus {
	RESULT_OK,
	
	HTTP_CLIENT_ERROR,
	HTTP_SERVER_ERROR,
	HTTP_OTHER_RESPONSE_CODE,
	
	PARAMETER_ERROR,
	ACCESS_TOKEN_ERROR,
	OTHER_ERROR
	

}
