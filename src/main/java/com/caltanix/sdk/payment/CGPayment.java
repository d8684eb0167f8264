/*
 * Eager singleton that only stores the payment delegate. Store helpers fetch it with getDelegate()
 * to report initialization, purchases, subscription checks and order lookups.
 */
package com.caltanix.sdk.payment;

import com.caltanix.sdk.CGError;

import org.json.JSONArray;

/**
 * The payment module: holds the one delegate that every store helper answers through.
 */
public class CGPayment {
    private static final CGPayment instance = new CGPayment();

    /**
     * Null until the game calls setDelegate(), so readers must check for null; a later call
     * replaces the listener for every helper.
     */
    private Delegate delegate;

    public interface Delegate {
        void onInitializeSuccess(JSONArray productIds);

        void onInitializeError(CGError error);

        void onPurchaseSuccess(String productId, String throughCargo);

        void OnPurchaseSuccessWithOrderId(String productId, String orderId);

        void onPurchaseError(CGError error);

        void onCheckOnGoingSubScriptOrder(JSONArray checkResultArray);

        void onOrderInfoSuccess(String throughCargo, String productId);

        void onOrderInfoError(CGError error);
    }

    public static CGPayment getInstance() {
        return instance;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public Delegate getDelegate() {
        return delegate;
    }
}
