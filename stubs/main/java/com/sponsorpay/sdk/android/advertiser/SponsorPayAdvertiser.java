// Stand-in for SponsorPay's advertiser SDK: register() would report the install; offline it does nothing.
package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;

public final class SponsorPayAdvertiser {

    private SponsorPayAdvertiser() {
    }

    public static void register(Context context) {
    }
}
