/*
 * Lets a Unity-side caller open a survey and hear back when it is submitted or fails. setDelegate
 * stores the Unity callback in a static field and registers a SurveyDelegate with the survey
 * helper. showSurvey starts the survey activity on the current activity. When the helper reports a
 * result, SurveyDelegate builds a small JSON message naming the Unity method and passes it, with
 * the stored callback, to CGSdkWrapper.UnitSendMessage.
 */
package com.caltanix.sdk.unity3d;

import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.marketing.survey.CGSurveyHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CGSurveyWrapper {
    private static String LOG_TAG = CGSurveyWrapper.class.getSimpleName();

    /**
     * Shared by every SurveyDelegate and read when an event arrives, so a later setDelegate
     * redirects results; while null, events are only logged.
     */
    private static CGSDKUnityCallBack callBack;

    public static void setDelegate(CGSDKUnityCallBack unityCallBack) {
        LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("unity setDelegate unityCallBack:%s", (unityCallBack != null ? "non-null" : "null")));

        callBack = unityCallBack;
        // Each setDelegate call registers a new listener object.
        CGSurveyHelper.getInstance().registerSurveyFinishedListener(new SurveyDelegate());
    }

    public static void showSurvey(String key ,String extras) {
        // Stays null when extras is null, empty or not valid JSON; a parse error is only printed,
        // and the survey still starts.
        JSONObject extrasJson=null;

        try {
            if (!TextUtils.isEmpty(extras)) {
                extrasJson = new JSONObject(extras);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The extras array always has exactly one element, which may be null.
        CGSurveyHelper.getInstance().startSurveyActivity(ContextUtils.getCurrentActivity(),key,new JSONObject[]{extrasJson});
    }


    static class SurveyDelegate implements CGSurveyHelper.OnSurveyFinishedListener {
        @Override
        public void OnSurveySubmitSuccess(String surveyName) {
            if (callBack != null) {
                JsonObject message = new JsonObject();
                message.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnSurveySubmitSuccess");
                message.addProperty(CGSdkWrapper.MESSAGE,surveyName);

                LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("OnSurveySubmitSuccess success :%s", message.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, message.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e,null, LOG_TAG, "OnSurveySubmitSuccess success ,but callback is null");
            }
        }

        @Override
        public void OnSurveySubmitFail(CGError error) {
            if (callBack != null) {
                JsonObject message = new JsonObject();
                message.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnSurveySubmitFail");
                // The error goes in as its JSON text, so the message carries a string value rather
                // than a nested object.
                message.addProperty(CGSdkWrapper.ERROR, error.toJsonString());

                LogUtil.terminal(LogUtil.LogType.d,null, LOG_TAG, String.format("OnSurveySubmitFail success :%s", message.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, message.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e,null, LOG_TAG, "OnSurveySubmitFail success ,but callback is null");
            }
        }
    }
}
