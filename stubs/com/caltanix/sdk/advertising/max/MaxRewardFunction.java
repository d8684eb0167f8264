package com.caltanix.sdk.advertising.max;

import com.caltanix.sdk.advertising.AdFunction;

/**
 * Stand-in for the AppLovin MAX reward ad function (see CGMaxHelper).
 */
public class MaxRewardFunction implements AdFunction {
    private static final MaxRewardFunction instance = new MaxRewardFunction();

    public static MaxRewardFunction getInstance() {
        return instance;
    }
}
