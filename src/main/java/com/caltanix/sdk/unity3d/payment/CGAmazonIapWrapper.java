/*
 * Bridges Unity calls to the Amazon in-app purchase helper and turns payment events back into JSON
 * messages for Unity. Unity first calls setDelegate, which stores its callback in a static field
 * and registers the nested delegate with CGPayment. The static methods then forward start,
 * purchase and recovery requests to CGAmazonHelper. Results arrive on the delegate, which builds a
 * Gson object holding a callback function name plus the event data. It hands the object's string
 * form, together with the stored callback, to CGSdkWrapper.UnitSendMessage. Events raised before
 * setDelegate runs are sent with whatever callback is stored at that moment, which is null
 * initially.
 */
package com.caltanix.sdk.unity3d.payment;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.payment.amazon.CGAmazonHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CGAmazonIapWrapper {
    private static String LOG_TAG = CGAmazonIapWrapper.class.getSimpleName();
    /**
     * Every delegate method reads this field when it sends. Each setDelegate call replaces it, so
     * messages go to the most recently supplied Unity callback.
     */
    private static CGSDKUnityCallBack callBack;

    /**
     * The same instance is the CGPayment delegate and also receives startHelper's own error
     * reports, so Unity gets the same message shape from either source.
     */
    private static AmazonIapDelegate delegate = new AmazonIapDelegate();

    /**
     * A null callback is accepted and logged as "null", and later messages then carry that null
     * callback.
     */
    @ApiAnnotation(clazz = "CGMycardUnityWrapper")
    public static void setDelegate(CGSDKUnityCallBack unityCallBack){
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("unity setDelegate unityCallBack:%s", unityCallBack != null ? "non-null" : "null"));
        callBack = unityCallBack;
        CGPayment.getInstance().setDelegate(delegate);
    }

    /**
     * Expects a JSON array of product id strings. For example, ["coins_100","no_ads"] becomes a
     * two-element list that is handed to the Amazon helper in that order.
     */
    public static void startHelper(String productIdsJson){
        try{
            JSONArray array = new JSONArray(productIdsJson);
            if (array.length() > 0) {
                List<String> productIds = new ArrayList<String>(array.length());
                for (int i = 0, len = array.length(); i < len; i++) {
                    productIds.add(array.getString(i));
                }
                CGAmazonHelper.getInstance().startHelper(productIds);
            } else {
                if(delegate != null){
                    delegate.onInitializeError(CGError.AmazonIABCheckFromPaymentServerFail);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.onInitializeError(CGError.InitGoogleIabFailed);
        }
    }

    public static boolean canMakePurchases() {
        return CGAmazonHelper.getInstance().canMakePurchases();
    }

    public static void buy(String productId, String throughCargo) {
        CGAmazonHelper.getInstance().buy(productId, throughCargo);

    }
    /**
     * The amount and currency code are forwarded as strings, with no parsing or checks here.
     */
    public static void buy(String productId, String amount, String currencyCode) {
        CGAmazonHelper.getInstance().buy(productId, amount, currencyCode);
    }
    public static void tryCompleteUnFinishPayWithHands() {
        CGAmazonHelper.getInstance().tryCompleteUnFinishPayWithHands();
    }

    /**
     * Each callback builds a fresh JsonObject. Its function-name entry names the Unity-side
     * handler, its other entries carry the event data, and its string form is what gets sent.
     */
    private static class AmazonIapDelegate implements CGPayment.Delegate{

        @Override
        public void onInitializeSuccess(JSONArray productIds) {
            // A null product array is sent as an empty message rather than the text "null".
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
            // The error must be non-null, since toJsonString is called on it directly.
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

            propsJsonObj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnPurchaseSuccessWithOrderId");
            propsJsonObj.addProperty(CGSdkWrapper.PRODUCT_ID, productId);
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
            LogUtil.terminal(LogUtil.LogType.d, null, "CGGoogleiabWrapper", "checkOngoingSubscripthonOrders：" + String.valueOf(checkResultArray));
            // As with initialization, a null result array becomes an empty message.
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
