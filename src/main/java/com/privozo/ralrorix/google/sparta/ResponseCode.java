/*
 * BillingService answers each purchase call with one of these.
 */
package com.privozo.ralrorix.google.sparta;

/**
 * The store's answer to a purchase request.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE
}
