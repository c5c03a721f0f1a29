// Stand-in for SponsorPay's currency server response base: carries the error type, null when there is none.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {

    private final String errorType;

    protected CurrencyServerAbstractResponse(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }
}
