/*
 * Lists the errors the SDK can report, each with a fixed code and message, grouped by thousands:
 * 2000s payment, 3000s ads, 4000s remote config, 5000s sharing and login, 6000s surveys.
 * toJsonString() renders code, message and extra as one JSON object, which is the form an error
 * takes inside messages to the game.
 */
package com.caltanix.sdk;

import com.google.gson.JsonObject;

/**
 * The errors the SDK reports, each with a code and a message. An error may carry an extra text
 * that tells the case apart.
 */
public enum CGError {
    InitGoogleIabFailed(2001, "payment initialize failed"),
    AmazonIABCheckFromPaymentServerFail(2002, "Amazon payment check from payment server failed"),
    PaymentPurchaseFail(2003, "purchase failed"),
    PaymentOrderNotFound(2004, "order not found"),
    AdmobShowAdFailNotLogin(3001, "show ad failed, no user logged in"),
    AdmobIdNullError(3002, "Admob ad unit id is empty"),
    MopubIdNullError(3003, "Mopub ad unit id is empty"),
    HuaWeiIdNullError(3004, "Huawei ad unit id is empty"),
    MaxIdNullError(3005, "Max ad unit id is empty"),
    AdCalledFail(3006, "ad call failed"),
    AdNotLoaded(3007, "ad not loaded"),
    RemoteConfigFetchFail(4001, "remote config fetch failed"),
    RemoteConfigActivateFail(4002, "remote config activate failed"),
    RemoteConfigFetchAndActivateFail(4003, "remote config fetch and activate failed"),
    RemoteConfigTemplateFail(4004, "remote config template failed"),
    FacebookUserCanceledAction(5001, "user canceled the action"),
    TwitterShareFail(5002, "Twitter share failed"),
    SurveySubmitFail(6001, "survey submit failed");

    private final int code;
    private final String message;
    /**
     * Each enum constant is one shared object, so setExtra() changes the extra for every later use
     * of that constant until it is set again.
     */
    private String extra = "";

    CGError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * For example, PaymentOrderNotFound that was never given an extra renders as
     * {"code":2004,"message":"order not found","extra":""}.
     */
    public String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.addProperty("extra", extra);
        return json.toString();
    }
}
