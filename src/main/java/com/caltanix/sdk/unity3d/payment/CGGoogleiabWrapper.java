/*
 * Connects Unity to the Google in-app billing helper, forwarding requests to CGGoogleiabHelper and
 * reporting payment events back as JSON messages. setDelegate stores the Unity callback in a
 * static field and registers the nested delegate with CGPayment. startHelper(String) registers the
 * same delegate again before starting, so initialization results are routed through this class.
 * Besides startup and purchases, the class passes non-consumable product ids, payment server data,
 * subscription checks and order lookups to the helper, parsing JSON strings from Unity first. The
 * delegate turns each event into a Gson object with a callback function name and payload, then
 * sends it through CGSdkWrapper.UnitSendMessage to the stored callback.
 */
package com.caltanix.sdk.unity3d.payment;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.payment.googleiab.CGGoogleiabHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGGoogleiabWrapper {
    private static String LOG_TAG = CGGoogleiabWrapper.class.getSimpleName();
    /**
     * All delegate methods read this field at send time, so it has to be set through setDelegate
     * before events are expected.
     */
    private static CGSDKUnityCallBack callBack;

    /**
     * A single delegate instance is used both by CGPayment and by startHelper's own failure paths.
     */
    private static GoogleiabDelegate delegate = new GoogleiabDelegate();
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void setDelegate(CGSDKUnityCallBack unityCallBack){
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("unity setDelegate unityCallBack:%s", unityCallBack != null ? "non-null" : "null"));
        callBack = unityCallBack;
        CGPayment.getInstance().setDelegate(delegate);
    }

    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void startHelper(){
        // Starts the helper with a null list instead of product ids; what null means is up to the
        // helper.
        CGGoogleiabHelper.getInstance().startHelper(null);
    }
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void setNonConsumptionProductids(String noneConsumptionProductids){
        try{
            JSONArray array = new JSONArray(noneConsumptionProductids);
            if (array.length() > 0) {
                List<String> productIds = new ArrayList<String>(array.length());
                for (int i = 0, len = array.length(); i < len; i++) {
                    productIds.add(array.getString(i));
                }
                CGGoogleiabHelper.getInstance().setNonConsumpProductIds(productIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void startHelper(String productIdsJson){
        // Registration happens here, before parsing, so initialization results reach this class's
        // delegate even if setDelegate was not called. Messages still use whatever callback is
        // stored.
        CGPayment.getInstance().setDelegate(delegate);
        try{
            JSONArray array = new JSONArray(productIdsJson);
            if (array.length() > 0) {
                List<String> productIds = new ArrayList<String>(array.length());
                for (int i = 0, len = array.length(); i < len; i++) {
                    productIds.add(array.getString(i));
                }

                CGGoogleiabHelper.getInstance().startHelper(productIds);
            } else {
                if(delegate != null){
                    delegate.onInitializeError(CGError.InitGoogleIabFailed);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.onInitializeError(CGError.InitGoogleIabFailed);
        }
    }

    public static boolean canMakePurchases() {
        return CGGoogleiabHelper.getInstance().canMakePurchases();
    }

    public static void buy(String productId, String throughCargo) {
        CGGoogleiabHelper.getInstance().buy(productId, throughCargo);
    }

    /**
     * Arguments reach the helper in this order: product id, payload, subscript.
     */
    public static void buy(String productId, String payload, String subscript) {
        CGGoogleiabHelper.getInstance().buy(productId, payload, subscript);
    }

    public static void tryCompleteUnFinishPayWithHands() {
        CGGoogleiabHelper.getInstance().tryCompleteUnFinishPayWithHands();
    }

    /**
     * Expects an object with string fields "original_json" and "purchase_data_json", and passes
     * both values to the helper. A missing field or bad JSON is only printed: nothing is forwarded
     * and Unity gets no callback.
     */
    public static void paymentServerApi(String POAndPDJson){
        try {
            JSONObject jsonObject =  new JSONObject(POAndPDJson);
            String originalJson = jsonObject.getString("original_json");
            String purchaseDataJson = jsonObject.getString("purchase_data_json");
            CGGoogleiabHelper.getInstance().paymentServerApi(originalJson, purchaseDataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void checkOngoingSubscripthonOrders(){
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "native CGGoogleiabWrapper checkOngoingSubscripthonOrders");
        CGGoogleiabHelper.getInstance().onCheckOnGoingSubscriptOrders();
    }

    public static void getThroughCargoWithProviderOrderId(String orderString){
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "native CGGoogleiabWrapper checkOngoingSubscripthonOrders");
        // The order string is forwarded unchanged to the helper's cargo lookup.
        CGGoogleiabHelper.getInstance().getThroughCargoWithProviderOrderId(orderString);
    }

    /**
     * Each method creates a new JsonObject keyed by CGSdkWrapper constants. The function-name
     * value names the Unity-side callback, and the remaining keys carry the event data.
     */
    private static class GoogleiabDelegate implements CGPayment.Delegate{

        @Override
        public void onInitializeSuccess(JSONArray productIds) {
            // A null array becomes an empty message string.
            String message = productIds == null ? "" : productIds.toString();
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnPaymentInitializeSuccess");
            propsJsonObj.addProperty(CGSdkWrapper.MESSAGE, message);
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void onInitializeError(CGError error) {
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnPaymentInitializeError");
            // The error is dereferenced, so a null error would throw here before anything is sent.
            propsJsonObj.addProperty(CGSdkWrapper.ERROR, error.toJsonString());

            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void onPurchaseSuccess(String productId, String throughCargo) {
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnPaymentPurchaseSuccess");
            propsJsonObj.addProperty(CGSdkWrapper.PRODUCT_ID, productId);
            propsJsonObj.addProperty(CGSdkWrapper.THROUGH_CARGO, throughCargo);
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void OnPurchaseSuccessWithOrderId(String productId, String orderString) {
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnPaymentPurchaseSuccessWithOrderId");
            propsJsonObj.addProperty(CGSdkWrapper.PRODUCT_ID, productId);
            // The provider's order id travels under its own key, separate from the product id.
            propsJsonObj.addProperty(CGSdkWrapper.PROVIDER_ORDER_ID, orderString);
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void onPurchaseError(CGError error) {
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnPaymentPurchaseError");
            propsJsonObj.addProperty(CGSdkWrapper.ERROR, error.toJsonString());
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void onCheckOnGoingSubScriptOrder(JSONArray checkResultArray) {
            LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "checkOngoingSubscripthonOrders：" + String.valueOf(checkResultArray));
            // A null result array is sent as an empty message.
            String message = checkResultArray == null ? "" : checkResultArray.toString();

            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onCheckOnGoingSubScriptOrder");
            propsJsonObj.addProperty(CGSdkWrapper.MESSAGE, message);
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void onOrderInfoSuccess(String throughCargo,String productId) {
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnGetThroughCargoSuccess");
            propsJsonObj.addProperty(CGSdkWrapper.THROUGH_CARGO, throughCargo);
            propsJsonObj.addProperty(CGSdkWrapper.PRODUCT_ID, productId);
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }

        @Override
        public void onOrderInfoError(CGError error) {
            JsonObject propsJsonObj = new JsonObject();

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnGetThroughCargoError");
            propsJsonObj.addProperty(CGSdkWrapper.ERROR, error.toJsonString());
            CGSdkWrapper.UnitSendMessage(callBack, propsJsonObj.toString());
        }
    }

}
