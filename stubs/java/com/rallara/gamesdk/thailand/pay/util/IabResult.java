// Stand-in for the in-app billing helper's result (IabResult, from the billing helper sources the
// channel SDK ships in this package): a billing response code and a message. 0 is success; the
// stand-in IabHelper also answers 1 (user cancelled, i.e. unpaid), 7 (item already owned) and
// 8 (item not owned).
package com.rallara.gamesdk.thailand.pay.util;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
