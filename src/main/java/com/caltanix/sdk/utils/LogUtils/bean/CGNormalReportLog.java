/*
 * Builds report lines. The Builder collects named fields in insertion order, starting with module,
 * and build() wraps its tag, level and fields in a report whose toString() prints them as a map.
 * LogUtil reads the tag and level to choose the log call.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report line: a tag, a level and the fields that were set, printed in the order they were
 * set.
 */
public class CGNormalReportLog {
    public static final String ADVERTISING_MODULE = "advertising";

    private final String tag;
    private final CGLog.LogLevel logLevel;
    private final Map<String, Object> fields;

    private CGNormalReportLog(Builder builder) {
        this.tag = builder.tag;
        this.logLevel = builder.logLevel;
        // The report keeps the builder's own map, not a copy, so calling the builder again after
        // build() changes reports already built.
        this.fields = builder.fields;
    }

    public String getTag() {
        return tag;
    }

    public CGLog.LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final String tag;
        /**
         * A report is a debug line unless logLevel() is called.
         */
        private CGLog.LogLevel logLevel = CGLog.LogLevel.d;
        /**
         * LinkedHashMap keeps insertion order, so new Builder("T",
         * "ads").methodName("load").logs("x") prints {module=ads, methodName=load, logs=x}.
         * Setting a field again replaces its value but keeps its first position.
         */
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Builder(String tag, String module) {
            this.tag = tag;
            fields.put("module", module);
        }

        public Builder logType(CGLog.LogType logType) {
            return field("logType", logType);
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            // The level is both stored for LogUtil and printed as a field.
            return field("logLevel", logLevel);
        }

        public Builder methodName(String methodName) {
            return field("methodName", methodName);
        }

        public Builder eTag(String eTag) {
            return field("eTag", eTag);
        }

        public Builder logs(String logs) {
            return field("logs", logs);
        }

        public Builder eventParams(String eventParams) {
            return field("eventParams", eventParams);
        }

        public Builder currentState(String currentState) {
            return field("currentState", currentState);
        }

        private Builder field(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        public CGNormalReportLog build() {
            return new CGNormalReportLog(this);
        }
    }
}
