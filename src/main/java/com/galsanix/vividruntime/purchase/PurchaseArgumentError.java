/*
 * Three argument error kinds: bad argument, bad argument JSON, unknown.
 */
package com.galsanix.vividruntime.purchase;

public enum PurchaseArgumentError {
    ARGUMENT_ERROR,
    ARGUMENT_JSON_ERROR,
    UNKNOWN_ERROR,
}
