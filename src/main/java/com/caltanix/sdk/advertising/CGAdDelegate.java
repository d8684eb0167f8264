/*
 * Callback the game implements to hear about ads: two failure reports that carry the duty, unit id
 * and error, and a hook that may change or veto income data.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.CGError;

/**
 * The game's listener for ad failures and ad income.
 */
public interface CGAdDelegate {
    void onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty adFunType, String adUnitId, CGError error);

    void onAdFailedToShow(CGAdvertising.CGAdvertisingDuty adFunType, String adUnitId, CGError error);

    /**
     * @return the data to report, changed or as given; null drops it
     */
    AdIncomeData onAdIncomeNotice(AdIncomeData adIncomeData);
}
