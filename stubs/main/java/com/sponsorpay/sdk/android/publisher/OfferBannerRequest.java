// Stand-in for SponsorPay's offer banner request type, named by SPOfferBannerListener; none is ever made.
package com.sponsorpay.sdk.android.publisher;

public final class OfferBannerRequest {
}
