package com.galsanix.vividruntime.purchase;

/**
 * 購入処理の中で発生したエラーを表す列挙型です。
 * 
 */
public enum PurchaseErrorKind {

    /**
     * 失敗。
     */
    FAILED,

    /**
     * ネットワーク接続がおかしいとき。
     */
    NETWORK_CONNECTION,

    /**
     * GGEE WEB APIのHTTPエラー
     */
    GGEE_WEB_API_HTTP_ERROR,

    /**
     * GGEE WEB APIのjsonエラー
     */
    GGEE_WEB_API_JSON_ERROR,

    /**
     * GGEE WEB APIのその他のエラー。
     */
    GGEE_WEB_API_OTHER_ERROR,

    /**
     * 不明なエラー。
     */
    UNKNOWN_ERROR,
}
