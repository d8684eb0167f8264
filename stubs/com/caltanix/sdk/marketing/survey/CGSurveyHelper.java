/*
 * Answers synchronously inside startSurveyActivity and ignores extras; without a registered
 * listener the outcome is only logged.
 */
package com.caltanix.sdk.marketing.survey;

import android.app.Activity;
import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Stand-in for the survey service, which cannot be had here: no survey page can load, so a survey
 * that can start counts as submitted at once.
 */
public class CGSurveyHelper {
    private static final CGSurveyHelper instance = new CGSurveyHelper();

    public interface OnSurveyFinishedListener {
        void OnSurveySubmitSuccess(String surveyName);

        void OnSurveySubmitFail(CGError error);
    }

    private OnSurveyFinishedListener listener;

    public static CGSurveyHelper getInstance() {
        return instance;
    }

    public void registerSurveyFinishedListener(OnSurveyFinishedListener listener) {
        this.listener = listener;
    }

    public void startSurveyActivity(Activity activity, String key, JSONObject[] extras) {
        if (listener == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, "CGSurveyHelper", "no survey listener, answer dropped");
        } else if (activity == null || TextUtils.isEmpty(key)) {
            CGError error = CGError.SurveySubmitFail;
            error.setExtra(activity == null ? "no current activity" : "empty survey key");
            listener.OnSurveySubmitFail(error);
        } else {
            listener.OnSurveySubmitSuccess(key);
        }
    }
}
