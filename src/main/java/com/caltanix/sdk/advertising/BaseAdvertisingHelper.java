/*
 * Contract that every ad adapter fulfils: load, check and show an ad for a duty and unit id,
 * handle the consent dialog, and report through the delegate its owner sets.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.BaseModule;

/**
 * Base of the ad adapters that CGAdvertising loads by reflection as
 * com.caltanix.sdk.advertising.&lt;name&gt;.CG&lt;Name&gt;Helper.getInstance().
 */
public abstract class BaseAdvertisingHelper extends BaseModule {
    /**
     * Null until setDelegate() is called.
     */
    protected CGAdDelegate delegate;

    public void setDelegate(CGAdDelegate delegate) {
        this.delegate = delegate;
    }

    public abstract boolean isAdLoaded(AdFunction function, String adUnitId);

    public abstract void loadAd(AdFunction function, String adUnitId);

    public abstract void showAd(AdFunction function, String adUnitId);

    public abstract void shouldShowConsentDialog();

    public abstract void showConsentDialog();
}
