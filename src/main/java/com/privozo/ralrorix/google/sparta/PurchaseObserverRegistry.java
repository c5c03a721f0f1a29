/*
 * A single synchronized slot: register replaces any earlier observer, and after unregister
 * BillingService finds null and drops its answers.
 */
package com.privozo.ralrorix.google.sparta;

/**
 * Holds the one observer that hears the store's answers.
 */
public final class PurchaseObserverRegistry {

    private static PurchaseObserver observer;

    private PurchaseObserverRegistry() {
    }

    public static synchronized void register(PurchaseObserver purchaseObserver) {
        observer = purchaseObserver;
    }

    public static synchronized void unregister() {
        observer = null;
    }

    static synchronized PurchaseObserver get() {
        return observer;
    }
}
