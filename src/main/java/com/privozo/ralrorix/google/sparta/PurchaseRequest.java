/*
 * Carries only the product id of one purchase to the observer.
 */
package com.privozo.ralrorix.google.sparta;

/**
 * A purchase sent to the store.
 */
public class PurchaseRequest {

    public final String productId;

    public PurchaseRequest(String productId) {
        this.productId = productId;
    }
}
