/*
 * Runs the store exchange on the main looper: start posts a support check, and each purchase posts
 * a task that reads that result. Because a Handler runs its tasks in posting order, a purchase
 * made after start sees the check's result. Each answer goes to whichever observer is registered
 * when it is ready, not when the request was made.
 */
package com.privozo.ralrorix.google.sparta;

import android.content.Context;
import android.os.Handler;

import com.android.vending.billing.MarketStore;

/**
 * Talks to the store. Its answers come back later on the main thread, as from a bound service,
 * and go to the observer registered by then. purchase() may be called from any thread.
 */
public class BillingService {

    private Context context;
    private volatile Handler handler;
    private volatile boolean connected = false;
    private boolean supported = false;

    public BillingService() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Connects to the store and asks whether it supports billing.
     */
    public void start() {
        // setContext must have run first, or context is null here.
        handler = new Handler(context.getMainLooper());
        // Marked connected before the check runs, so purchases posted from now on queue behind it.
        connected = true;
        handler.post(() -> {
            supported = MarketStore.checkBillingSupported();
            PurchaseObserver observer = PurchaseObserverRegistry.get();
            if (observer != null) {
                observer.postBillingSupported(supported);
            }
        });
    }

    /**
     * Asks the store to sell the product. The observer hears the response and, when the store
     * confirms payment, the product's new state.
     */
    public void purchase(final String productId, final String payload) {
        final PurchaseRequest request = new PurchaseRequest(productId);
        // Before start or after release, the answer goes out at once from the calling thread,
        // still through the observer's handler.
        if (!connected) {
            respond(request, ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            return;
        }
        handler.post(() -> {
            if (!supported) {
                respond(request, ResponseCode.RESULT_BILLING_UNAVAILABLE);
                return;
            }
            String signature = MarketStore.requestPurchase(productId, payload);
            // A null signature is reported as a user cancel; the state change is posted only after
            // RESULT_OK.
            if (signature == null) {
                respond(request, ResponseCode.RESULT_USER_CANCELED);
                return;
            }
            respond(request, ResponseCode.RESULT_OK);
            PurchaseObserver observer = PurchaseObserverRegistry.get();
            if (observer != null) {
                observer.postPurchaseStateChange(PurchaseState.PURCHASED, productId, signature);
            }
        });
    }

    /**
     * Disconnects from the store; later purchases are answered RESULT_SERVICE_UNAVAILABLE.
     */
    public void release() {
        connected = false;
    }

    private static void respond(PurchaseRequest request, ResponseCode responseCode) {
        PurchaseObserver observer = PurchaseObserverRegistry.get();
        if (observer != null) {
            observer.postRequestPurchaseResponse(request, responseCode);
        }
    }
}
