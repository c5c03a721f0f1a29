// Stand-in for the device's store app that BillingService talks to. It answers UNPAID: billing is supported, but every purchase request comes back not paid (the person cancels), with no receipt. Only a test's own call to answerPaidForTest(true) makes it answer paid; nothing in the app, no setting, property, date or start option can.
package com.android.vending.billing;

public final class MarketStore {

    private static volatile boolean answerPaid = false;

    private MarketStore() {
    }

    /**
     * For tests only: true makes every later purchase come back paid, false unpaid again.
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static boolean checkBillingSupported() {
        return true;
    }

    /**
     * Asks the person to pay for the product. Returns the store's signature of the purchase when it
     * is paid, null when it is not.
     */
    public static String requestPurchase(String productId, String developerPayload) {
        if (!answerPaid) {
            return null;
        }
        return "market-store-stand-in:" + productId;
    }
}
