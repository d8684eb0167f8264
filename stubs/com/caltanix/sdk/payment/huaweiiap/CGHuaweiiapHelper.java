package com.caltanix.sdk.payment.huaweiiap;

import com.caltanix.sdk.payment.StorePaymentStandIn;

import org.json.JSONException;

/**
 * Stand-in for Huawei AppGallery in-app purchases and the payment server (see
 * StorePaymentStandIn).
 */
public class CGHuaweiiapHelper extends StorePaymentStandIn {
    private static final CGHuaweiiapHelper instance = new CGHuaweiiapHelper();

    public static CGHuaweiiapHelper getInstance() {
        return instance;
    }

    /**
     * Buys a subscription, with payload as its through cargo.
     */
    public void buy(String productId, String subscript, String payload) {
        purchase(productId, payload, true);
    }

    public void paymentServerApi(int type, String purchaseJson) throws JSONException {
        checkWithPaymentServer(purchaseJson);
    }
}
