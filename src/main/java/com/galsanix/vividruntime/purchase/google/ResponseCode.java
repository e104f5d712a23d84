/*
 * Maps an integer billing response code to a constant by its position, so the declaration order
 * must follow the service's numbering. For example, 1 gives RESULT_USER_CANCELED, while -1 or 7
 * fall back to RESULT_ERROR.
 */
package com.galsanix.vividruntime.purchase.google;

public enum ResponseCode
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode fromCode(int _code)
    {
        ResponseCode[] responseList = values();
        ResponseCode   response;
        if ((_code >= 0) && (_code < responseList.length)) 
        {
            response = responseList[_code];
        }
        else 
        {
            response = RESULT_ERROR;
        }
        return response;
    }
}
