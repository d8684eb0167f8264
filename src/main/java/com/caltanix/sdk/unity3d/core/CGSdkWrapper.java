/*
 * Holds the shared keys of the JSON messages sent to the game, and the one method that delivers
 * them.
 */
package com.caltanix.sdk.unity3d.core;

import com.caltanix.sdk.utils.LogUtil;

public class CGSdkWrapper {
    private static final String LOG_TAG = CGSdkWrapper.class.getSimpleName();

    /**
     * Key whose value names the game-side function that handles the message; tests read it to tell
     * successes from failures.
     */
    public static final String CALLBACK_FUNCTION_NAME = "callback_function_name";
    public static final String MESSAGE = "message";
    public static final String ERROR = "error";
    public static final String PRODUCT_ID = "product_id";
    public static final String THROUGH_CARGO = "through_cargo";
    public static final String PROVIDER_ORDER_ID = "provider_order_id";

    /**
     * Hands the message to Unity. Wrappers may answer before Unity set a callback: such a message
     * is logged and dropped.
     */
    public static void UnitSendMessage(CGSDKUnityCallBack callBack, String message) {
        if (callBack == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "no unity callback, message dropped: " + message);
            return;
        }
        // Delivery is synchronous, on the calling thread.
        callBack.onUnityCallBack(message);
    }
}
