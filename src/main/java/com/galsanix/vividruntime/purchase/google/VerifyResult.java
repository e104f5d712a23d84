/*
 * Turns an integer verification code into a constant by declaration order. For example, 0 gives
 * RESULT_OK and 3 gives NONCE_VERIFY_ERROR, while anything outside 0 to 6 gives OTHER_ERROR.
 */
package com.galsanix.vividruntime.purchase.google;

public enum VerifyResult
{
    RESULT_OK,
    JSON_EMPTY_ERROR,
    SIGNATURE_EMPTY_ERROR,
    NONCE_VERIFY_ERROR,
    SIGNATURE_VERIFY_ERROR,
    JSON_PARSE_ERROR,
    OTHER_ERROR;

    public static VerifyResult fromCode(int in_code)
    {
        VerifyResult array[] = values();
        VerifyResult result;
        if (in_code >= 0 && in_code < array.length)
            result = array[in_code];
        else
            result = OTHER_ERROR;
        return result;
    }
}
