/*
 * Holds the enums that tag report lines with a type and a level.
 */
package com.caltanix.sdk.utils.LogUtils;

public class CGLog {
    public enum LogType {
        rum,
    }

    /**
     * d is a debug line, m a report line (logged at info level).
     */
    public enum LogLevel {
        d,
        m,
    }
}
