/*
 * Looks up a static method by name and argument count and calls it, turning every failure into a
 * logged error and a null result.
 */
package com.caltanix.sdk.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final String LOG_TAG = ReflectionUtils.class.getSimpleName();

    /**
     * Calls the public static method of that name that takes as many arguments as given (null for
     * none). Returns its result, or null when the class or method is missing or the call throws.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        int count = args == null ? 0 : args.length;
        try {
            // getMethods() lists only public methods, inherited ones included. The first method
            // with a matching name and count is called without checking argument types, so wrong
            // types throw and end as null. Void methods also give null, so a null result does not
            // tell failure apart from success.
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                    return method.invoke(null, args);
                }
            }
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "no method " + methodName + " in " + className);
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, e, LOG_TAG, "invoke " + className + "." + methodName + " failed");
        }
        return null;
    }
}
