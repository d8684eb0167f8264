/*
 * Routes Unity payment calls to the Huawei in-app purchase helper and sends payment events back to
 * Unity as JSON messages. setDelegate stores the Unity callback in a static field and registers
 * the nested delegate with CGPayment. startHelper(String) registers the delegate again before
 * starting the helper. The public methods use the same names as the Google wrapper, and most of
 * them simply forward to CGHuaweiiapHelper after any JSON parsing. Every event on the delegate
 * becomes a Gson object holding a callback function name and its data, which is sent via
 * CGSdkWrapper.UnitSendMessage to the stored callback.
 */
package com.caltanix.sdk.unity3d.payment;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.payment.huaweiiap.CGHuaweiiapHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGHuaweiiapWrapper {
    private static String LOG_TAG = CGHuaweiiapWrapper.class.getSimpleName();
    /**
     * All delegate methods use this field when sending; it stays null until setDelegate runs.
     */
    private static CGSDKUnityCallBack callBack;

    /**
     * The instance is shared by CGPayment and by startHelper's error reporting, so both produce
     * the same message shape.
     */
    private static HuaweiiapDelegate delegate = new HuaweiiapDelegate();
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void setDelegate(CGSDKUnityCallBack unityCallBack){
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("unity setDelegate unityCallBack:%s", unityCallBack != null ? "non-null" : "null"));
        callBack = unityCallBack;
        CGPayment.getInstance().setDelegate(delegate);
    }
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void setNonConsumptionProductids(String noneConsumptionProductids){

    }
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void startHelper(){
        // Passes null rather than a product list; what that means is up to the Huawei helper.
        CGHuaweiiapHelper.getInstance().startHelper(null);
    }
    @ApiAnnotation(clazz = "CGGoogleiabWrapper")
    public static void startHelper(String productIdsJson){
        // Registration happens before parsing, so even a failed parse reports through this
        // delegate.
        CGPayment.getInstance().setDelegate(delegate);
        try{
            JSONArray array = new JSONArray(productIdsJson);
            // For input ["gems_50","gems_200"], the helper receives a two-item list in the same
            // order.
            if (array.length() > 0) {
                List<String> productIds = new ArrayList<String>(array.length());
                for (int i = 0, len = array.length(); i < len; i++) {
                    productIds.add(array.getString(i));
                }

                CGHuaweiiapHelper.getInstance().startHelper(productIds);
            } else {
                // An empty array skips startup and reports OnPaymentInitializeError with
                // InitGoogleIabFailed.
                if(delegate != null){
                    delegate.onInitializeError(CGError.InitGoogleIabFailed);
                }
            }
        } catch (JSONException e) {
            // Malformed input is printed and reported with the same error as an empty array.
            e.printStackTrace();
            delegate.onInitializeError(CGError.InitGoogleIabFailed);
        }
    }

    public static boolean canMakePurchases() {
        return CGHuaweiiapHelper.getInstance().canMakePurchases();
    }

    public static void buy(String productId, String throughCargo) {
        CGHuaweiiapHelper.getInstance().buy(productId, throughCargo);
    }

    /**
     * Subscript comes before payload here, unlike the Google wrapper's three-argument buy, and
     * both are passed through in that order.
     */
    public static void buy(String productId, String subscript, String payload) {
        CGHuaweiiapHelper.getInstance().buy(productId, subscript, payload);
    }

    public static void tryCompleteUnFinishPayWithHands() {
        CGHuaweiiapHelper.getInstance().tryCompleteUnFinishPayWithHands();
    }

    public static void paymentServerApi(String POAndPDJson){
        try {
            JSONObject jsonObject =  new JSONObject(POAndPDJson);
            // Only the "type" field is read here. The helper gets that number plus the untouched
            // original string, so for {"type":1,...} it is called with 1 and the full text. A
            // missing type, or one that cannot be read as an int, is printed and nothing is
            // forwarded.
            int type = jsonObject.getInt("type");
            CGHuaweiiapHelper.getInstance().paymentServerApi(type, POAndPDJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void getThroughCargoWithProviderOrderId(String orderString){
        LogUtil.terminal(LogUtil.LogType.d, null, "CGGoogleiabWrapper", "native CGGoogleiabWrapper checkOngoingSubscripthonOrders");
        // The order string is forwarded unchanged to the helper's cargo lookup.
        CGHuaweiiapHelper.getInstance().getThroughCargoWithProviderOrderId(orderString);
    }
    public static void checkOngoingSubscripthonOrders(){}

    /**
     * Each method builds a new JsonObject whose function-name entry names the Unity callback and
     * whose other entries carry the event data, then sends its string form.
     */
    private static class HuaweiiapDelegate implements CGPayment.Delegate{

        @Override
        public void onInitializeSuccess(JSONArray productIds) {
            // A null product array becomes an empty message.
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
            // The error is dereferenced, so a null error would throw before anything is sent.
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
