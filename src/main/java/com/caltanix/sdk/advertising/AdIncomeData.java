/*
 * Holds one ad's reported income as fixed values. It checks that the fields needed for reporting
 * are present and turns the data into a JSON object with cg_-prefixed keys.
 */
package com.caltanix.sdk.advertising;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The income of one shown ad, as the ad network reports it.
 */
public class AdIncomeData {
    private final String adSource;
    private final String ritId;
    private final String id;
    private final String adUnitFormat;
    private final String networkName;
    private final double amountUsd;
    private final String currency;
    private final String adSdkVersion;

    public AdIncomeData(String adSource, String ritId, String id, String adUnitFormat, String networkName, double amountUsd, String currency, String adSdkVersion) {
        this.adSource = adSource;
        this.ritId = ritId;
        this.id = id;
        this.adUnitFormat = adUnitFormat;
        this.networkName = networkName;
        this.amountUsd = amountUsd;
        this.currency = currency;
        this.adSdkVersion = adSdkVersion;
    }

    public boolean isCorrect() {
        // Source, format and currency must be non-empty and the amount must not be negative;
        // ritId, id, network name and SDK version may be empty. An amount of -1 fails, and so does
        // NaN, because NaN >= 0 is false.
        return !TextUtils.isEmpty(adSource) && !TextUtils.isEmpty(adUnitFormat) && !TextUtils.isEmpty(currency) && amountUsd >= 0;
    }

    /**
     * Call isCorrect() first: a NaN amount makes put() throw JSONException.
     */
    public JSONObject getJSONOBject() throws JSONException {
        return new JSONObject()
                .put("cg_ad_source", adSource)
                .put("cg_rit_id", ritId)
                .put("cg_id", id)
                .put("cg_adunit_format", adUnitFormat)
                .put("cg_network_name", networkName)
                .put("cg_amount_usd", amountUsd)
                .put("cg_currency", currency)
                .put("cg_ad_sdk_version", adSdkVersion);
    }
}
