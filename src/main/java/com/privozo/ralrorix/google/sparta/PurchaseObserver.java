/*
 * Subclasses implement the three callbacks; BillingService calls the package-private post methods,
 * each of which queues the matching callback on the handler given at construction, so callbacks
 * run on that handler's thread in the order they were posted.
 */
package com.privozo.ralrorix.google.sparta;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears what the store answers. BillingService reports to the registered observer, and each
 * callback runs on the observer's handler.
 */
public abstract class PurchaseObserver {

    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);

    public abstract void onPurchaseStateChange(PurchaseState state, String itemId, String signature);

    /**
     * Returns at once; the callback runs later on the handler's thread.
     */
    final void postBillingSupported(final boolean supported) {
        handler.post(() -> onBillingSupported(supported));
    }

    final void postRequestPurchaseResponse(final PurchaseRequest request, final ResponseCode responseCode) {
        handler.post(() -> onRequestPurchaseResponse(request, responseCode));
    }

    final void postPurchaseStateChange(final PurchaseState state, final String itemId, final String signature) {
        handler.post(() -> onPurchaseStateChange(state, itemId, signature));
    }
}
