// Stand-in for SponsorPay's publisher SDK, offline: no new coins (delta 0) unless a test set a pending delta, no interstitial, and an offer-wall Intent that need not resolve.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public final class SponsorPayPublisher {

    /** The offer-wall activity the Intent names; the app declares no such activity. */
    public static final String OFFER_WALL_ACTIVITY = "com.sponsorpay.sdk.android.publisher.OfferWallActivity";

    private static double pendingDeltaOfCoins = 0;

    private SponsorPayPublisher() {
    }

    /**
     * For tests only: the next coin request answers this delta, once; later ones answer 0 again.
     */
    public static synchronized void setPendingDeltaOfCoins(double delta) {
        pendingDeltaOfCoins = delta;
    }

    /**
     * Asks for the coins earned since the last request and answers the listener at once.
     */
    public static void requestNewCoins(Context context, String userId, SPCurrencyServerListener listener,
            String transactionId, String securityToken, String appId) {
        double delta;
        synchronized (SponsorPayPublisher.class) {
            delta = pendingDeltaOfCoins;
            pendingDeltaOfCoins = 0;
        }
        // Answers inside the call with a fixed transaction id, ignoring the other arguments;
        // SponsorPay's SDK asks its server and calls back later.
        listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(delta, "offline"));
    }

    public static void loadShowInterstitial(Activity activity, String userId,
            InterstitialLoader.InterstitialLoadingStatusListener listener) {
        // Always reports no interstitial, at once; the real SDK requests one over the network.
        listener.onNoInterstitialAvailable();
    }

    public static Intent getIntentForOfferWallActivity(Context context, String userId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), OFFER_WALL_ACTIVITY));
        intent.putExtra("userId", userId);
        return intent;
    }
}
