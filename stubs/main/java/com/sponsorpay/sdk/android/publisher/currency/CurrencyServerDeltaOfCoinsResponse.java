// Stand-in for SponsorPay's currency server answer: the coins earned since the last request and the latest transaction id.
package com.sponsorpay.sdk.android.publisher.currency;

public final class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {

    private final double deltaOfCoins;
    private final String latestTransactionId;

    public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins, String latestTransactionId) {
        super(null);
        this.deltaOfCoins = deltaOfCoins;
        this.latestTransactionId = latestTransactionId;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }

    public String getLatestTransactionId() {
        return latestTransactionId;
    }
}
