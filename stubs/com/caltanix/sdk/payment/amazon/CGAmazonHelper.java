package com.caltanix.sdk.payment.amazon;

import com.caltanix.sdk.payment.StorePaymentStandIn;
import com.caltanix.sdk.utils.LogUtil;

/**
 * Stand-in for Amazon Appstore in-app purchases and the payment server (see
 * StorePaymentStandIn).
 */
public class CGAmazonHelper extends StorePaymentStandIn {
    private static final CGAmazonHelper instance = new CGAmazonHelper();

    public static CGAmazonHelper getInstance() {
        return instance;
    }

    /**
     * Buys at the given price, with an empty through cargo.
     */
    public void buy(String productId, String amount, String currencyCode) {
        LogUtil.terminal(LogUtil.LogType.d, null, "CGAmazonHelper", String.format("buy %s at %s %s", productId, amount, currencyCode));
        purchase(productId, "", false);
    }
}
