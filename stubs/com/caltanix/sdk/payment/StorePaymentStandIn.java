/*
 * Answers run synchronously through answer(), which logs and drops them when CGPayment has no
 * delegate. purchase() rejects, in this order, a store not started, an empty product id, an owned
 * non-consumable and an unpaid state. A passing order gets a new id from DeviceUtils.createUuid
 * and stays in memory for order lookups, subscription listing and server checks. Paid orders made
 * with no delegate wait in unfinished until tryCompleteUnFinishPayWithHands replays them to a
 * delegate.
 */
package com.caltanix.sdk.payment;

import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for an app store and its payment server, which cannot be had here: the bookkeeping
 * that the Google, Amazon and Huawei helpers share. It keeps the orders in memory and answers
 * through CGPayment's delegate. Nothing here can take money: every purchase answers unpaid unless
 * a test's own call sets paid.
 */
public class StorePaymentStandIn {
    private final String LOG_TAG = getClass().getSimpleName();

    private record Order(String orderId, String productId, String throughCargo, boolean subscription) {
    }

    private boolean paid;
    private boolean started;
    private final Set<String> nonConsumable = new HashSet<>();
    private final Set<String> owned = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Paid orders whose answer reached no delegate. */
    private final List<Order> unfinished = new ArrayList<>();

    /** For tests alone. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests alone: forgets everything, as a new store would. */
    public void reset() {
        paid = false;
        started = false;
        nonConsumable.clear();
        owned.clear();
        orders.clear();
        unfinished.clear();
    }

    public void startHelper(List<String> productIds) {
        started = true;
        answer(delegate -> delegate.onInitializeSuccess(productIds == null ? null : new JSONArray(productIds)));
    }

    public boolean canMakePurchases() {
        return started;
    }

    public void setNonConsumpProductIds(List<String> productIds) {
        nonConsumable.addAll(productIds);
    }

    public void buy(String productId, String throughCargo) {
        purchase(productId, throughCargo, false);
    }

    protected void purchase(String productId, String throughCargo, boolean subscription) {
        String reason = !started ? "store not started" : TextUtils.isEmpty(productId) ? "empty product id"
                : owned.contains(productId) ? "already owned: " + productId : !paid ? "unpaid" : null;
        if (reason != null) {
            answer(delegate -> delegate.onPurchaseError(error(CGError.PaymentPurchaseFail, reason)));
            return;
        }
        Order order = new Order(DeviceUtils.createUuid(), productId, throughCargo, subscription);
        orders.put(order.orderId(), order);
        if (nonConsumable.contains(productId)) {
            owned.add(productId);
        }
        if (CGPayment.getInstance().getDelegate() == null) {
            unfinished.add(order);
        }
        answer(delegate -> {
            delegate.onPurchaseSuccess(productId, throughCargo);
            delegate.OnPurchaseSuccessWithOrderId(productId, order.orderId());
        });
    }

    public void tryCompleteUnFinishPayWithHands() {
        if (CGPayment.getInstance().getDelegate() == null) {
            return;
        }
        for (Order order : unfinished) {
            answer(delegate -> delegate.onPurchaseSuccess(order.productId(), order.throughCargo()));
        }
        unfinished.clear();
    }

    public void getThroughCargoWithProviderOrderId(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            answer(delegate -> delegate.onOrderInfoError(error(CGError.PaymentOrderNotFound, orderId)));
        } else {
            answer(delegate -> delegate.onOrderInfoSuccess(order.throughCargo(), order.productId()));
        }
    }

    public void onCheckOnGoingSubscriptOrders() {
        JSONArray subscriptions = new JSONArray();
        try {
            for (Order order : orders.values()) {
                if (order.subscription()) {
                    subscriptions.put(new JSONObject().put("order_id", order.orderId())
                            .put("product_id", order.productId()).put("through_cargo", order.throughCargo()));
                }
            }
        } catch (JSONException e) {
            LogUtil.terminal(LogUtil.LogType.e, e, LOG_TAG, "onCheckOnGoingSubscriptOrders");
        }
        answer(delegate -> delegate.onCheckOnGoingSubScriptOrder(subscriptions));
    }

    /**
     * The payment server's check of a purchase: the order id stands under "order_id".
     */
    protected void checkWithPaymentServer(String purchaseJson) throws JSONException {
        String orderId = new JSONObject(purchaseJson).optString("order_id");
        Order order = orders.get(orderId);
        if (order == null) {
            answer(delegate -> delegate.onPurchaseError(error(CGError.PaymentOrderNotFound, orderId)));
        } else {
            answer(delegate -> delegate.onPurchaseSuccess(order.productId(), order.throughCargo()));
        }
    }

    private static CGError error(CGError error, String extra) {
        error.setExtra(extra);
        return error;
    }

    private void answer(Consumer<CGPayment.Delegate> call) {
        CGPayment.Delegate delegate = CGPayment.getInstance().getDelegate();
        if (delegate != null) {
            call.accept(delegate);
        } else {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "no payment delegate, answer dropped");
        }
    }
}
