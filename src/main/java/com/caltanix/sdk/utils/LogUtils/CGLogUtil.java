/*
 * Fixes a module and tag once, so every report started here carries both; logging goes straight to
 * LogUtil.
 */
package com.caltanix.sdk.utils.LogUtils;

import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

/**
 * Makes report builders for one module and tag.
 */
public class CGLogUtil {
    private final String module;
    private final String tag;

    public CGLogUtil(String module, String tag) {
        this.module = module;
        this.tag = tag;
    }

    /**
     * Returns a new builder on each call, so reports never share fields.
     */
    public CGNormalReportLog.Builder setBuilder() {
        return new CGNormalReportLog.Builder(tag, module);
    }

    public void logToTerminal(CGNormalReportLog report) {
        LogUtil.terminal(report);
    }
}
