/*
 * Drives the Unity-facing payment wrappers for Google Play, Amazon and Huawei and checks the JSON
 * messages they send back. Each wrapper's setDelegate is given messages::add, so answers land in
 * the list in the order they were sent. message reads one answer by index, and names drains the
 * list into a comma-joined string of callback names so that a whole sequence is checked in one
 * assert. The store helpers and CGPayment are singletons shared by every test, and each test
 * expects purchases to fail until it calls setPaid(true) on the helper.
 */
package com.caltanix.sdk.unity3d.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.payment.amazon.CGAmazonHelper;
import com.caltanix.sdk.payment.googleiab.CGGoogleiabHelper;
import com.caltanix.sdk.payment.huaweiiap.CGHuaweiiapHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric lets the Android framework classes that the helpers use, such as TextUtils, run on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentWrappersTest {
    /** What Unity got, one JSON message each. */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void reset() {
        // Clears the started flag, the paid flag, owned products and orders in each singleton
        // store, so that one test's orders or started store cannot change the next test's answers.
        CGGoogleiabHelper.getInstance().reset();
        CGAmazonHelper.getInstance().reset();
        CGHuaweiiapHelper.getInstance().reset();
        // Drops the delegate left by the previous test; each test installs its own through a
        // wrapper's setDelegate.
        CGPayment.getInstance().setDelegate(null);
    }

    private JSONObject message(int index) throws Exception {
        // The index counts from the last names call, because names empties the list.
        return new JSONObject(messages.get(index));
    }

    private String names() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // A message without callback_function_name makes getString throw, which fails the
            // test.
            names.add(message(i).getString("callback_function_name"));
        }
        // Emptying the list here restarts the indices, so after names the next answer is
        // message(0).
        messages.clear();
        return String.join(",", names);
    }

    private static int errorCode(JSONObject message) throws Exception {
        // The error field holds a nested JSON string, so it is parsed a second time to reach code.
        return new JSONObject(message.getString("error")).getInt("code");
    }

    @Test
    public void googlePlayAnswersUnity() throws Exception {
        CGGoogleiabWrapper.setDelegate(messages::add);
        CGGoogleiabWrapper.startHelper("[\"gems\",\"vip\"]");
        // The initialize success echoes the product list string unchanged.
        assertEquals("[\"gems\",\"vip\"]", message(0).getString("message"));
        assertTrue(CGGoogleiabWrapper.canMakePurchases());
        // The helper is not yet paid, so this buy answers OnPaymentPurchaseError.
        CGGoogleiabWrapper.buy("gems", "cargo-1");
        assertEquals("OnPaymentInitializeSuccess,OnPaymentPurchaseError", names());

        CGGoogleiabHelper.getInstance().setPaid(true);
        CGGoogleiabWrapper.buy("gems", "cargo-1");
        assertEquals("cargo-1", message(0).getString("through_cargo"));
        String orderId = message(1).getString("provider_order_id");
        CGGoogleiabWrapper.getThroughCargoWithProviderOrderId(orderId);
        assertEquals("cargo-1", message(2).getString("through_cargo"));
        // An id that matches no order gives OnGetThroughCargoError.
        CGGoogleiabWrapper.getThroughCargoWithProviderOrderId("unknown");
        assertEquals("OnPaymentPurchaseSuccess,OnPaymentPurchaseSuccessWithOrderId,OnGetThroughCargoSuccess,OnGetThroughCargoError", names());

        // The three-argument buy is a subscription, unlike the earlier two-argument gems buy. Its
        // two answers take indices 0 and 1, so the subscription list that follows is at index 2.
        CGGoogleiabWrapper.buy("vip", "payload-1", "subs");
        String subscription = message(1).getString("provider_order_id");
        CGGoogleiabWrapper.checkOngoingSubscripthonOrders();
        JSONObject order = new JSONArray(message(2).getString("message")).getJSONObject(0);
        assertEquals(subscription + " vip payload-1", order.getString("order_id") + " " + order.getString("product_id") + " " + order.getString("through_cargo"));
        // A length of 1 shows that the gems order was left out of the list.
        assertEquals(1, new JSONArray(message(2).getString("message")).length());

        // The order id is read inside purchase_data_json, which is itself a JSON string. The known
        // gems id answers success at index 3.
        CGGoogleiabWrapper.paymentServerApi(new JSONObject().put("original_json", "{}")
                .put("purchase_data_json", new JSONObject().put("order_id", orderId).toString()).toString());
        assertEquals("gems", message(3).getString("product_id"));
        // An order id that was never issued answers OnPaymentPurchaseError at index 4.
        CGGoogleiabWrapper.paymentServerApi("{\"original_json\":\"{}\",\"purchase_data_json\":\"{\\\"order_id\\\":\\\"forged\\\"}\"}");
        assertEquals("OnPaymentPurchaseSuccess,OnPaymentPurchaseSuccessWithOrderId,onCheckOnGoingSubScriptOrder,OnPaymentPurchaseSuccess,OnPaymentPurchaseError", names());
    }

    @Test
    public void badStartsAndRefusedPurchasesAreErrors() throws Exception {
        CGGoogleiabWrapper.setDelegate(messages::add);
        CGGoogleiabWrapper.buy("gems", "cargo");
        // An empty list and text that is not JSON both fail with code 2001 and leave the store
        // unstarted, so canMakePurchases stays false.
        CGGoogleiabWrapper.startHelper("[]");
        CGGoogleiabWrapper.startHelper("not json");
        assertEquals("store not started", new JSONObject(message(0).getString("error")).getString("extra"));
        assertEquals(2001, errorCode(message(1)));
        assertEquals(2001, errorCode(message(2)));
        assertFalse(CGGoogleiabWrapper.canMakePurchases());
        assertEquals("OnPaymentPurchaseError,OnPaymentInitializeError,OnPaymentInitializeError", names());

        CGAmazonIapWrapper.setDelegate(messages::add);
        CGAmazonIapWrapper.startHelper("[]");
        // Amazon rejects an empty list with its own code, 2002.
        assertEquals(2002, errorCode(message(0)));

        // The list was not drained after the Amazon check, so the answers below start at index 1.
        CGGoogleiabWrapper.setDelegate(messages::add);
        CGGoogleiabWrapper.startHelper();
        CGGoogleiabHelper.getInstance().setPaid(true);
        // The first no_ads buy answers at indices 2 and 3 and makes the product owned. The second
        // buy fails at index 4, and the empty id fails at index 5.
        CGGoogleiabWrapper.setNonConsumptionProductids("[\"no_ads\"]");
        CGGoogleiabWrapper.buy("no_ads", "cargo");
        CGGoogleiabWrapper.buy("no_ads", "cargo");
        CGGoogleiabWrapper.buy("", "cargo");
        assertEquals("", message(1).getString("message"));
        assertEquals("already owned: no_ads", new JSONObject(message(4).getString("error")).getString("extra"));
        assertEquals("empty product id", new JSONObject(message(5).getString("error")).getString("extra"));
    }

    @Test
    public void amazonAnswersUnityAndCompletesUnfinishedPurchases() throws Exception {
        CGAmazonIapWrapper.setDelegate(messages::add);
        CGAmazonIapWrapper.startHelper("[\"coins\"]");
        assertTrue(CGAmazonIapWrapper.canMakePurchases());
        // Amazon's buy takes a price and a currency instead of a cargo. Unpaid, it fails at index
        // 1; paid, it succeeds at index 2 with an empty through cargo.
        CGAmazonIapWrapper.buy("coins", "0.99", "USD");
        CGAmazonHelper.getInstance().setPaid(true);
        CGAmazonIapWrapper.buy("coins", "0.99", "USD");
        assertEquals("", message(2).getString("through_cargo"));
        // Amazon names its order-id callback OnPurchaseSuccessWithOrderId, unlike Google and
        // Huawei.
        assertEquals("OnPaymentInitializeSuccess,OnPaymentPurchaseError,OnPaymentPurchaseSuccess,OnPurchaseSuccessWithOrderId", names());

        CGPayment.getInstance().setDelegate(null);
        // With no delegate, the purchase still goes through, but its answer is dropped and the
        // order is kept as unfinished.
        CGAmazonIapWrapper.buy("coins", "cargo-2");
        CGAmazonIapWrapper.setDelegate(messages::add);
        CGAmazonIapWrapper.tryCompleteUnFinishPayWithHands();
        // The first call replays the kept order and the second finds nothing left, so exactly one
        // success arrives.
        CGAmazonIapWrapper.tryCompleteUnFinishPayWithHands();
        assertEquals("cargo-2", message(0).getString("through_cargo"));
        assertEquals("OnPaymentPurchaseSuccess", names());

        // Neither Amazon buy is a subscription, so the list is empty.
        CGAmazonHelper.getInstance().onCheckOnGoingSubscriptOrders();
        assertEquals("[]", message(0).getString("message"));
        assertEquals("onCheckOnGoingSubScriptOrder", names());
    }

    @Test
    public void huaweiAnswersUnity() throws Exception {
        CGHuaweiiapWrapper.setDelegate(messages::add);
        CGHuaweiiapWrapper.startHelper();
        CGHuaweiiapWrapper.startHelper("[\"vip\"]");
        assertTrue(CGHuaweiiapWrapper.canMakePurchases());
        CGHuaweiiapHelper.getInstance().setPaid(true);
        // Huawei's buy takes the type before the payload, the reverse of Google's order.
        CGHuaweiiapWrapper.buy("vip", "subs", "payload-1");
        CGHuaweiiapWrapper.buy("gems", "cargo-1");
        assertEquals("payload-1", message(2).getString("through_cargo"));
        // The gems buy answers at indices 4 and 5, and the second of these carries the order id.
        String orderId = message(5).getString("provider_order_id");
        CGHuaweiiapWrapper.getThroughCargoWithProviderOrderId(orderId);
        assertEquals("cargo-1", message(6).getString("through_cargo"));
        // Huawei's server check reads order_id at the top level of the JSON, not inside a nested
        // purchase_data_json string.
        CGHuaweiiapWrapper.paymentServerApi(new JSONObject().put("type", 0).put("order_id", orderId).toString());
        assertEquals("gems", message(7).getString("product_id"));
        assertEquals("OnPaymentInitializeSuccess,OnPaymentInitializeSuccess,OnPaymentPurchaseSuccess,OnPaymentPurchaseSuccessWithOrderId,"
                + "OnPaymentPurchaseSuccess,OnPaymentPurchaseSuccessWithOrderId,OnGetThroughCargoSuccess,OnPaymentPurchaseSuccess", names());
    }
}
