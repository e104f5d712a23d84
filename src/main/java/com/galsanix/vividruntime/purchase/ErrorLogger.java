/*
 * Builds the integer purchase error codes and keeps the most recent one. Each errorCodeFrom/For
 * method maps one error source into its own fixed family of values, either by a switch over an
 * enum or by OR-ing a status or a parsed JSON error number into a fixed base. Callers pass the
 * result to setLastErrorCode, which stores it in a static field and also forwards it to MyGgee.
 * The stored value starts as -1, meaning no error has been set, and all state is static.
 */
package com.galsanix.vividruntime.purchase;

import com.galsanix.vividruntime.api.ApiResultCode;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.galsanix.vividruntime.purchase.google.ResponseCode;
import com.galsanix.vividruntime.purchase.google.VerifyResult;

/**
 * インアプリ決済のエラーコードを生成し、保持するクラスです。
 * 
 */
public final class ErrorLogger {

    /**
     * 最後に設定されたエラーコードです。
     */
    private static int lastErrorCode = -1;

    /**
     * インスタンス生成を防ぐためのコンストラクタです。
     * 
     */
    private ErrorLogger() {
    }

    /**
     * 最後に設定されたエラーコードを返します。
     * 
     * @return 最後のエラーコード値
     */
    public static int getLastErrorCode() {
        // Returns -1 until a code has been set since start or since the last reset.
        return lastErrorCode;
    }

    /**
     * GGEE WEB APIの処理結果をエラーコードに変換します。
     * 
     * @param apiResultCode
     *            GGEE WEB APIの処理結果
     * @return エラーコード
     */
    public static int errorCodeFromApiResult(final ApiResultCode apiResultCode) {
        // Starting value for results with no case below, such as RESULT_OK, so any unlisted code
        // maps to 0x7FE00000.
        int errorCode = 0x7FE00000;
        switch (apiResultCode) {
        case PARAMETER_ERROR:
            errorCode = 0x7FE00002;
            break;
        case ACCESS_TOKEN_ERROR:
            errorCode = 0x7FE00003;
            break;
        case JSON_ERROR_OTHERS:
            errorCode = 0x7FE00004;
            break;
        case NETWORK_NOT_CONNECTED:
            errorCode = 0x7FE00005;
            break;
        case OTHER_ERROR:
            errorCode = 0x7FE00001;
            break;
        case XML_PARSE_ERROR:
            errorCode = 0x7FE00007;
            break;
        case HTTP_CLIENT_ERROR:
        case HTTP_SERVER_ERROR:
        case HTTP_OTHER_RESPONSE_CODE:
            // The three HTTP results share one code; unlike errorCodeForWebApiHttp, no status is
            // added here.
            errorCode = 0x7FE10000;
            break;
        case JSON_RESULT_ERROR:
            errorCode = 0x7FE20000;
            break;
        default:
            break;
        }
        return errorCode;
    }

    /**
     * インアプリ決済の引数エラーをエラーコードに変換します。
     * 
     * @param argError
     *            引数エラーの種類
     * @return エラーコード
     */
    public static int errorCodeFromArgument(final PurchaseArgumentError argError) {
        int errorCode;
        switch (argError) {
        case ARGUMENT_ERROR:
            errorCode = 0x7FB00002;
            break;
        case ARGUMENT_JSON_ERROR:
            errorCode = 0x7FB00003;
            break;
		default:
			// Any other argument error falls back to 0x7FB00001.
			errorCode = 0x7FB00001;
        }
        return errorCode;
    }

    /**
     * 購入情報の検証結果のエラーをエラーコードに変換します。
     * 
     * @param verifyResult
     *            購入情報の検証結果のエラー
     * @return エラーコード
     */
    public static int errorCodeFromVerifyResult(final VerifyResult verifyResult) {
        int errorCode;
        switch (verifyResult) {
        case JSON_EMPTY_ERROR:
            errorCode = 0x7FC00008;
            break;
        case SIGNATURE_EMPTY_ERROR:
            errorCode = 0x7FC00009;
            break;
        case NONCE_VERIFY_ERROR:
            errorCode = 0x7FC0000A;
            break;
        case SIGNATURE_VERIFY_ERROR:
            errorCode = 0x7FC0000B;
            break;
        case JSON_PARSE_ERROR:
            errorCode = 0x7FC0000C;
            break;
        default:
            // Any VerifyResult not listed above maps to 0x7FC0000D.
            errorCode = 0x7FC0000D;
            break;
        }
        return errorCode;
    }

    /**
     * エラーをエラーコードに変換します。
     * 
     * @param ec
     *            エラーの種類
     * @return エラーコード
     */
    public static int errorCodeFromService(final ErrorCode ec) {
        int errorCode;
        switch (ec) {
        case EXTRA_INVALD:
            errorCode = 0x7FF00002;
            break;
        case SERVICE_ERROR:
            errorCode = 0x7FF00003;
            break;
        case NETWORK_COMMUNICATION:
            errorCode = 0x7FF00004;
            break;
        case NETWORK_CONNECTION:
            errorCode = 0x7FF00005;
            break;
        default:
            // Unlisted ErrorCode values fall back to 0x7FF00001.
            errorCode = 0x7FF00001;
        }
        return errorCode;
    }

    /**
     * 購入処理のエラー種類をエラーコードに変換します。
     * 
     * @param errorKind
     *            購入処理のエラー種類
     * @return エラーコード
     */
    public static int errorCodeFromPurchaseError(final PurchaseErrorKind errorKind) {

        int errorCode;
        switch (errorKind) {
        case FAILED:
            errorCode = 0x7FD00002;
            break;
        case NETWORK_CONNECTION:
            errorCode = 0x7FD00003;
            break;
        case GGEE_WEB_API_HTTP_ERROR:
            errorCode = 0x7FD10000;
            break;
        case GGEE_WEB_API_JSON_ERROR:
            errorCode = 0x7FD20000;
            break;
        case GGEE_WEB_API_OTHER_ERROR:
            errorCode = 0x7FD00004;
            break;
        // UNKNOWN_ERROR shares the default branch, so it and any value added later both give
        // 0x7FD00001.
        case UNKNOWN_ERROR:
        default:
            errorCode = 0x7FD00001;
            break;
        }
        return errorCode;

    }

    /**
     * jsonのエラー文字列からエラーコードを生成するメソッドです。
     * 
     * @param jsonError
     *            jsonのエラー文字列
     * @return エラーコード
     */
    public static int errorCodeFromJsonString(final String jsonError) {
        // Example: "P65" parses to 0x41, giving 0x7FE20041; an unknown string parses to 0 and
        // leaves the base 0x7FE20000.
        return 0x7FE20000 | ErrorLogger.parseJsonErrorCode(jsonError);
    }

    /**
     * インアプリ決済の最後のエラーコードを設定します。
     * 
     * @param errorCode
     *            エラーコード
     */
    public static void setLastErrorCode(final int errorCode) {
        // The local copy is what getLastErrorCode returns; the MyGgee call passes the same value
        // on.
        lastErrorCode = errorCode;
        MyGgee.setPurchaseErrorCode(errorCode);
    }

    /**
     * ステータス値をエラーコードに変換するメソッドです。
     * 
     * @param err
     *            ステータス値
     * @return エラーコード
     */
    public static int errorCodeForNetworkStatus(int err) {
        // The status is OR-ed into the low 16 bits, e.g. 500 gives 0x7FE10000 | 0x1F4 =
        // 0x7FE101F4.
        return 0x7FE10000 | err;
    }

    /**
     * jsonのエラー文字列をエラーコードに変換するメソッドです。
     * 
     * @param err
     *            jsonのエラー文字列
     * @return エラーコード
     */
    public static int errorCodeForJsonError(final String err) {
        // Shares its base with GGEE_WEB_API_JSON_ERROR in errorCodeFromPurchaseError, so a parsed
        // value of 0 yields exactly that code.
        return 0x7FD20000 | ErrorLogger.parseJsonErrorCode(err);
    }

    /**
     * 最後のエラーコードを初期化するメソッドです。
     * 
     */
    public static void resetLastErrorCode() {
        // Only the local field is cleared; MyGgee is not called, so the value forwarded earlier
        // stays there.
        lastErrorCode = -1;
    }

    /**
     * インアプリ購入中通信時のステータスコードをエラーコードに変換するメソッドです。
     * 
     * @param status
     *            インアプリ購入中通信時のステータスコード
     * @return エラーコード
     */
    public static int errorCodeForWebApiStatus(int status) {
        // Same pattern with the 0x7FD1 base, e.g. 404 gives 0x7FD10194.
        return 0x7FD10000 | status;
    }

    /**
     * GGEE WEB APIのjsonのエラー文字列をエラーコードに変換するメソッドです。
     * 
     * @param err
     *            jsonのエラー文字列
     * @return エラーコード
     */
    public static int errorCodeForWebApiJson(final String err) {
        // Used for web API JSON errors in the in-app billing flow, e.g. "P66" gives 0x7FC20000 |
        // 0x42 = 0x7FC20042.
        return 0x7FC20000 | ErrorLogger.parseJsonErrorCode(err);
    }

    /**
     * インアプリ決済購入処理で発生したエラーをエラーコードに変換するメソッドです。
     * 
     * @param resultCode
     *            GoogleAPIのレスポンスコード、またはメッセージ番号
     * @return エラーコード
     */
    public static int errorCodeForBillingResponse(final int resultCode) {
        int errorCode;
        // Ordinals and message numbers are checked in order and the first match wins; an int that
        // matches none, such as -1, ends in the 0x7FC00001 fallback.
        if (ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal() == resultCode) {
            errorCode = 0x7FC00002;
        } else if (ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal() == resultCode) {
            errorCode = 0x7FC00003;
        } else if (ResponseCode.RESULT_ITEM_UNAVAILABLE.ordinal() == resultCode) {
            errorCode = 0x7FC00004;
        } else if (ResponseCode.RESULT_DEVELOPER_ERROR.ordinal() == resultCode) {
            errorCode = 0x7FC00006;
        } else if (ResponseCode.RESULT_ERROR.ordinal() == resultCode) {
            errorCode = 0x7FC00005;
        } else if (8256 == resultCode) {
            // MSG_BILLING_REQUEST_ERROR
            errorCode = 0x7FC00007;
        } else if (8224 == resultCode) {
            // MSG_REMOTE_EXCEPTION
            errorCode = 0x7FC0000F;
        } else if (8320 == resultCode) {
            // MSG_SERVICE_DISCONNECTED
            errorCode = 0x7FC00010;
        } else if (16385 == resultCode) {
            // MSG_GGEE_WEB_API_ERROR
            errorCode = 0x7FC0000E;
        } else {
            errorCode = 0x7FC00001;
        }
        return errorCode;
    }

    /**
     * jsonのエラー文字列を数値に変換するメソッドです．
     * 
     * @param jsonError
     *            jsonのエラー文字列
     * @return エラー番号(不明な場合は0)
     */
    private static int parseJsonErrorCode(final String jsonError) {
        // Unrecognised, empty or null strings leave 0, so callers get just their base code;
        // calling equals on the literal means a null argument does not throw.
        int errorCode = 0;
        // "P63" through "P83" each map to the number after the P, e.g. "P63" to 0x3F = 63 and
        // "P83" to 0x53 = 83, while "S1" maps to 0x101.
        if ("P63".equals(jsonError)) {
            errorCode = 0x3F;
        } else if ("P64".equals(jsonError)) {
            errorCode = 0x40;
        } else if ("P65".equals(jsonError)) {
            errorCode = 0x41;
        } else if ("P66".equals(jsonError)) {
            errorCode = 0x42;
        } else if ("P67".equals(jsonError)) {
            errorCode = 0x43;
        } else if ("P68".equals(jsonError)) {
            errorCode = 0x44;
        } else if ("P69".equals(jsonError)) {
            errorCode = 0x45;
        } else if ("P70".equals(jsonError)) {
            errorCode = 0x46;
        } else if ("P71".equals(jsonError)) {
            errorCode = 0x47;
        } else if ("P72".equals(jsonError)) {
            errorCode = 0x48;
        } else if ("P73".equals(jsonError)) {
            errorCode = 0x49;
        } else if ("P74".equals(jsonError)) {
            errorCode = 0x4A;
        } else if ("P75".equals(jsonError)) {
            errorCode = 0x4B;
        } else if ("P76".equals(jsonError)) {
            errorCode = 0x4C;
        } else if ("P77".equals(jsonError)) {
            errorCode = 0x4D;
        } else if ("P78".equals(jsonError)) {
            errorCode = 0x4E;
        } else if ("P79".equals(jsonError)) {
            errorCode = 0x4F;
        } else if ("P80".equals(jsonError)) {
            errorCode = 0x50;
        } else if ("P81".equals(jsonError)) {
            errorCode = 0x51;
        } else if ("P82".equals(jsonError)) {
            errorCode = 0x52;
        } else if ("P83".equals(jsonError)) {
            errorCode = 0x53;
        } else if ("S1".equals(jsonError)) {
            errorCode = 0x101;
        } else {
            // Only unmatched strings are logged, null included.
            DebugLog.debug("UNKNOWN jsonError=" + jsonError);
        }
        return errorCode;
    }

    /**
     * インアプリ決済で通信時に発生したエラーをエラーコードに変換するメソッドです。
     * 
     * @param status
     *            通信時のHTTPステータスコード
     * @return エラーコード
     */
    public static int errorCodeForWebApiHttp(int status) {
        // Example: HTTP 404 gives 0x7FC10000 | 0x194 = 0x7FC10194.
        return 0x7FC10000 | status;
    }
}
