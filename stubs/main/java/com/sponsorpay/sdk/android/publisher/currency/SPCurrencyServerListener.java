// Stand-in for SponsorPay's virtual currency server listener interface.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {

    void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);

    void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
