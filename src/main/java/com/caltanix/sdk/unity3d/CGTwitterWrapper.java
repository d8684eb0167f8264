/*
 * Routes Twitter share results back to a Unity caller. setDelegate only stores the Unity callback.
 * shareTwitterKit installs the shared listener on the Twitter helper before each share, so
 * success, failure and cancel reach it. The listener turns each outcome into a JSON message
 * holding the Unity method name and sends it with the stored callback through
 * CGSdkWrapper.UnitSendMessage, or logs an error when no callback is set. shareTwitterNoCallBack
 * shares without installing the listener.
 */
package com.caltanix.sdk.unity3d;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.social.twitter.CGTwitterHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

public class CGTwitterWrapper {
    private static String LOG_TAG = CGTwitterWrapper.class.getSimpleName();

    private static CGSDKUnityCallBack callBack;
    /**
     * One instance serves every share; it reads callBack when an event arrives, not when the share
     * starts.
     */
    private static CGTwitterHelper.TwitterShareCallBack shareListener = new CGTwitterHelper.TwitterShareCallBack() {
        @Override
        public void onSuccess(String postId) {
            if (callBack != null) {
                JsonObject message = new JsonObject();
                message.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME,"OnShareSuccess");
                // Example message: {CALLBACK_FUNCTION_NAME: "OnShareSuccess", "post_id": postId};
                // this key is the literal "post_id" rather than a shared constant.
                message.addProperty("post_id",postId);

                LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("OnShareSuccess success :%s", message.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, message.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e,null, LOG_TAG, "OnShareSuccess success ,but callback is null");
            }

        }

        @Override
        public void onFailure(CGError cgError) {
            if (callBack != null) {
                JsonObject message = new JsonObject();
                message.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME,"OnShareFail");
                message.addProperty(CGSdkWrapper.ERROR,cgError.toJsonString());

                LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("OnShareFail success :%s", message.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, message.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e,null, LOG_TAG, "OnShareFail success ,but callback is null");
            }

        }

        @Override
        public void onCannel() {
            if (callBack != null) {
                JsonObject message = new JsonObject();
                message.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME,"OnShareFail");
                message.addProperty(CGSdkWrapper.ERROR,CGError.FacebookUserCanceledAction.toJsonString());

                LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("OnShareFail success :%s", message.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, message.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e,null, LOG_TAG, "OnShareFail success ,but callback is null");
            }
        }
    };

    public static void setDelegate(CGSDKUnityCallBack unityCallBack) {
        LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("unity setDelegate unityCallBack:%s", (unityCallBack != null ? "non-null" : "null")));

        // Does not touch the Twitter helper; the listener is installed only when shareTwitterKit
        // runs.
        callBack = unityCallBack;
    }

    public static void shareTwitterKit(String text,String image,String url,String hashtags) {
        // Set before sharing, so the helper's result for this share goes to shareListener.
        CGTwitterHelper.getInstance().setDelegate(shareListener);
        CGTwitterHelper.getInstance().shareToTwitterKit(text,image,url,hashtags);
    }

    public static void shareTwitterNoCallBack(String text,String url,String hashtags) {
        // Leaves the helper's delegate as it is, and this method sends nothing to Unity.
        CGTwitterHelper.getInstance().shareToTwitter(text,url,hashtags);
    }

}
