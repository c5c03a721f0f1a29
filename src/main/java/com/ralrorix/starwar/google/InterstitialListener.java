/*
 * Status callbacks for the interstitial that MyActivity.loadInterstitial requests. Every outcome
 * is only logged under the "interstitial" tag, so a failed load leaves the game unchanged and
 * nothing here retries it.
 */
package com.ralrorix.starwar.google;

import android.util.Log;

import com.sponsorpay.sdk.android.publisher.InterstitialLoader.InterstitialLoadingStatusListener;

final class InterstitialListener implements InterstitialLoadingStatusListener {

    final MyActivity activity;

    InterstitialListener(MyActivity activityInstance) {
        activity = activityInstance;
    }

    @Override
    public final void onInterstitialLoadingTimeOut() {
        // Time-out and request errors are logged as warnings; no ad available and will-show are
        // logged at debug level.
        Log.w("interstitial", "Interstitial loading time out");
    }

    @Override
    public final void onInterstitialRequestError() {
        Log.w("interstitial", "Interstitial request error");
    }

    @Override
    public final void onNoInterstitialAvailable() {
        Log.d("interstitial", "No Interstitial available");
    }

    @Override
    public final void onWillShowInterstitial() {
        Log.d("interstitial", "Will show interstitial");
    }
}
