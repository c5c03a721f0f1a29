// Stand-in for SponsorPay's offer banner listener interface that MyActivity implements.
package com.sponsorpay.sdk.android.publisher;

public interface SPOfferBannerListener {

    void onSPOfferBannerAvailable(OfferBanner banner);

    void onSPOfferBannerNotAvailable(OfferBannerRequest request);

    void onSPOfferBannerRequestError(OfferBannerRequest request);
}
