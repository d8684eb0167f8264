package com.caltanix.sdk.advertising.max;

import com.caltanix.sdk.advertising.AdFunction;

/**
 * Stand-in for the AppLovin MAX interstitial ad function (see CGMaxHelper).
 */
public class MaxInterstitialFunction implements AdFunction {
    private static final MaxInterstitialFunction instance = new MaxInterstitialFunction();

    public static MaxInterstitialFunction getInstance() {
        return instance;
    }
}
