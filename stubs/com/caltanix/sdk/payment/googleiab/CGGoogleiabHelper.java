package com.caltanix.sdk.payment.googleiab;

import com.caltanix.sdk.payment.StorePaymentStandIn;

import org.json.JSONException;

/**
 * Stand-in for Google Play billing and the payment server (see StorePaymentStandIn).
 */
public class CGGoogleiabHelper extends StorePaymentStandIn {
    private static final CGGoogleiabHelper instance = new CGGoogleiabHelper();

    public static CGGoogleiabHelper getInstance() {
        return instance;
    }

    /**
     * Buys a subscription, with payload as its through cargo.
     */
    public void buy(String productId, String payload, String subscript) {
        purchase(productId, payload, true);
    }

    public void paymentServerApi(String originalJson, String purchaseDataJson) throws JSONException {
        checkWithPaymentServer(purchaseDataJson);
    }
}
