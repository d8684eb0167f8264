/*
 * Writes to the Android log. Plain messages go at debug or error level by LogType, and report
 * objects at info or debug level by their own log level.
 */
package com.caltanix.sdk.utils;

import android.util.Log;

import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

public class LogUtil {
    public enum LogType {
        d,
        e,
    }

    public static void terminal(LogType type, Throwable throwable, String tag, String msg) {
        if (type == LogType.e) {
            Log.e(tag, msg, throwable);
        } else {
            Log.d(tag, msg, throwable);
        }
    }

    public static void terminal(CGNormalReportLog report) {
        // Only level m goes to info; level d goes to debug.
        if (report.getLogLevel() == CGLog.LogLevel.m) {
            Log.i(report.getTag(), report.toString());
        } else {
            Log.d(report.getTag(), report.toString());
        }
    }
}
