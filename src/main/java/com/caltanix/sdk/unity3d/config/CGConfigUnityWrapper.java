/*
 * Exposes remote configuration to a Unity caller as static calls and reports outcomes back as JSON
 * messages. setDelegate registers one shared Delegate with the remote config helper and stores the
 * Unity callback. setConfigTemplate, fetchConfig, activateConfig and fetchAndActivateConfig
 * forward to the helper, whose results come back through the Delegate methods. Each Delegate
 * method builds a JSON object naming a Unity method ending in Successful or Fail and sends it with
 * the stored callback via CGSdkWrapper.UnitSendMessage. getAllConfigParams and getConfigParam
 * return the helper's strings directly, without the callback.
 */
package com.caltanix.sdk.unity3d.config;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.firebase.remoteconfig.CGRemoteconfigHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class CGConfigUnityWrapper {
    private static final String LOG_TAG = CGConfigUnityWrapper.class.getSimpleName();
    /**
     * Built once from "wrapper" and LOG_TAG; every method here logs through setBuilder() and
     * build() on it.
     */
    private static CGLogUtil mLogUtil = new CGLogUtil("wrapper",LOG_TAG);

    /**
     * Read by the delegate at result time and passed to UnitSendMessage unchanged, whatever it
     * holds.
     */
    private static CGSDKUnityCallBack callBack;

    public static void setDelegate(CGSDKUnityCallBack unityCallBack) {
        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs(String.format("unity setDelegate unityCallBack:%s", (unityCallBack != null ? "non-null" : "null"))).build());

        // delegate is declared further down, but static fields are initialised when the class
        // loads, before any static method here runs, so it is already set at this point.
        CGRemoteconfigHelper.getInstance().setDelegate(delegate);
        callBack = unityCallBack;
    }

    public static void setConfigTemplate(String templateJson) {
        // A null template returns at once, skipping the log line at the end.
        if (templateJson == null) {
            return;
        }

        // Only text shaped like one JSON object is parsed; anything else, such as "[1]" or "",
        // goes straight to the log line and the helper is not called.
        if (templateJson.startsWith("{") && templateJson.endsWith("}")) {
            HashMap<String, Object> values=new HashMap<>();
            try {
                JSONObject jo=new JSONObject(templateJson);

                // Copies top-level keys only: {"a":1,"b":{"c":2}} gives a map with a=1 and b left
                // as a JSONObject. "{}" gives an empty map, which is still passed on.
                Iterator<String> iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    values.put(key, jo.get(key));
                }
                CGRemoteconfigHelper.getInstance().setConfigTemplate(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs("unity setConfigTemplate template_name:"+templateJson).build());
    }

    public static void fetchConfig() {
        CGRemoteconfigHelper.getInstance().fetchConfig();

        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs("unity fetch Config ").build());
    }

    public static void activateConfig() {
        CGRemoteconfigHelper.getInstance().activateConfig();

        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs("unity activate Config ").build());
    }

    public static void fetchAndActivateConfig() {
        CGRemoteconfigHelper.getInstance().fetchAndActivateConfig();

        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs("unity fetch And ActivateConfig ").build());
    }

    public static String getAllConfigParams() {
        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs("unity get All Config Params ").build());

        return CGRemoteconfigHelper.getInstance().getAllConfigParams();
    }

    public static String getConfigParam(String param) {
        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d).logs("unity get Config Params :"+param).build());

        return CGRemoteconfigHelper.getInstance().getConfigParam(param);
    }

    /**
     * All four methods share one shape. On success, the helper's message goes under MESSAGE. On
     * failure, a remote config CGError takes the message as its extra and goes under ERROR as JSON
     * text.
     */
    private static CGRemoteconfigHelper.Delegate delegate = new CGRemoteconfigHelper.Delegate() {
        @Override
        public void onFetchResult(boolean success,String message) {
            JSONObject extras = new JSONObject();
            try {
            if (success) {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onFetchSuccessful");
                extras.put(CGSdkWrapper.MESSAGE, message);
            } else {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onFetchFail");
                CGError remoteConfigError = CGError.RemoteConfigFetchFail;
                // Example: a failed fetch with message "timeout" sends onFetchFail, with ERROR
                // holding the JSON text of RemoteConfigFetchFail after setExtra("timeout").
                remoteConfigError.setExtra(message);
                extras.put(CGSdkWrapper.ERROR, remoteConfigError.toJsonString());
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CGSdkWrapper.UnitSendMessage(callBack, extras.toString());
        }

        @Override
        public void onActivateResult(boolean success, String message) {
            JSONObject extras = new JSONObject();
            try {
            if (success) {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onActivateSuccessful");
                extras.put(CGSdkWrapper.MESSAGE, message);
            } else {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onActivateFail");
                CGError remoteConfigError = CGError.RemoteConfigActivateFail;
                remoteConfigError.setExtra(message);
                extras.put(CGSdkWrapper.ERROR, remoteConfigError.toJsonString());
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CGSdkWrapper.UnitSendMessage(callBack, extras.toString());

        }

        @Override
        public void onFetchAndActivateResult(boolean success, String message){
            JSONObject extras = new JSONObject();
            try {
            if (success) {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onFetchAndActivateSuccessful");
                extras.put(CGSdkWrapper.MESSAGE, message);
            } else {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onFetchAndActivateFail");
                CGError remoteConfigError = CGError.RemoteConfigFetchAndActivateFail;
                remoteConfigError.setExtra(message);
                extras.put(CGSdkWrapper.ERROR, remoteConfigError.toJsonString());
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CGSdkWrapper.UnitSendMessage(callBack, extras.toString());
        }

        @Override
        public void onConfigTemplateResult(boolean success, String message){
            JSONObject extras = new JSONObject();
            try {
            if (success) {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onConfigTemplateSuccessful");
                extras.put(CGSdkWrapper.MESSAGE, message);
            } else {
                extras.put(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "onConfigTemplateFail");
                CGError remoteConfigError = CGError.RemoteConfigTemplateFail;
                remoteConfigError.setExtra(message);
                extras.put(CGSdkWrapper.ERROR, remoteConfigError.toJsonString());
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CGSdkWrapper.UnitSendMessage(callBack, extras.toString());
        }
    };
}
