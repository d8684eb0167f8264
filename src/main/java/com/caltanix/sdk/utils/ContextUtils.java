/*
 * Process-wide static store for the current activity and user. Both are null until set, and each
 * setter replaces the previous value; passing null clears it.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;

import com.caltanix.sdk.CGUser;

/**
 * The game's current activity and logged-in user, set by the game's activity and its login.
 */
public class ContextUtils {
    private static Activity currentActivity;
    private static CGUser currentUser;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static CGUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(CGUser user) {
        currentUser = user;
    }
}
