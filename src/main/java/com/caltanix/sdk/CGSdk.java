/*
 * Single static entry point for event tracing. Each call becomes one report-level line under the
 * tag CGSdk, which LogUtil prints at info level.
 */
package com.caltanix.sdk;

import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import org.json.JSONObject;

public class CGSdk {
    private static final String LOG_TAG = CGSdk.class.getSimpleName();

    /**
     * Writes the event as one report line to the log: no analytics service is reachable here.
     */
    public static void traceData(String eventName, JSONObject properties, int type) {
        // A null properties object is logged as the text null rather than failing.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, "sdk")
                .logLevel(CGLog.LogLevel.m)
                .methodName("traceData")
                .eTag(eventName)
                .eventParams(String.valueOf(properties))
                .logs("type:" + type)
                .build());
    }
}
