package com.caltanix.sdk.advertising.max;

import com.caltanix.sdk.advertising.AdFunction;

/**
 * Stand-in for the AppLovin MAX open ad function (see CGMaxHelper).
 */
public class MaxOpenFunction implements AdFunction {
    private static final MaxOpenFunction instance = new MaxOpenFunction();

    public static MaxOpenFunction getInstance() {
        return instance;
    }
}
