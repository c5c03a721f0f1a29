/*
 * BillingService reports only PURCHASED, after a confirmed purchase.
 */
package com.privozo.ralrorix.google.sparta;

/**
 * The state of a product the store reports on.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED
}
