// Stand-in for SponsorPay's interstitial loader: only its status listener interface is used.
package com.sponsorpay.sdk.android.publisher;

public final class InterstitialLoader {

    private InterstitialLoader() {
    }

    public interface InterstitialLoadingStatusListener {

        void onInterstitialLoadingTimeOut();

        void onInterstitialRequestError();

        void onNoInterstitialAvailable();

        void onWillShowInterstitial();
    }
}
