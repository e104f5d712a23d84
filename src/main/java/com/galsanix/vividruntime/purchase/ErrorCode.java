/*
 * Names the error kinds that ErrorLogger.errorCodeFromService turns into a logged error code; the
 * web purchase client passes NETWORK_COMMUNICATION when a page fails to load.
 */
package com.galsanix.vividruntime.purchase;

/**
 * the enumeration for setting an error
 */
public enum ErrorCode {
    /**
     * the parameter is invalid
     */
    EXTRA_INVALD,
    SERVICE_ERROR,
    /**
     * network error
     */
    NETWORK_COMMUNICATION,
    NETWORK_CONNECTION,
    /**
     * unknown error
     */
    UNKNOWN_ERROR
}
