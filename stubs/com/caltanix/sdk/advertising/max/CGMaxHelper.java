/*
 * Keeps load times in a map keyed by function, then by unit id. The consent, debugger and
 * lifecycle overrides only write a debug log. A failed show reaches the delegate only when one is
 * set, with the duty name built from the function's class name.
 */
package com.caltanix.sdk.advertising.max;

import android.content.Intent;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.BaseAdvertisingHelper;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the AppLovin MAX ad adapter: no ad network is reachable here, so this network fills
 * every request at once. A loaded unit stays loaded for CGAdvertising.EXPIRATION_INTERVAL, and
 * showing it uses it up.
 */
public class CGMaxHelper extends BaseAdvertisingHelper {
    private static final String LOG_TAG = CGMaxHelper.class.getSimpleName();
    private static final CGMaxHelper instance = new CGMaxHelper();

    /** Load time of each loaded unit id, per function. */
    private final Map<AdFunction, Map<String, Long>> loaded = new HashMap<>();

    public static CGMaxHelper getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) {
        log("initialize " + config);
        moduleInitialized = true;
    }

    private Map<String, Long> units(AdFunction function) {
        return loaded.computeIfAbsent(function, f -> new HashMap<>());
    }

    @Override
    public boolean isAdLoaded(AdFunction function, String adUnitId) {
        Long loadedAt = units(function).get(adUnitId);
        return loadedAt != null && System.currentTimeMillis() - loadedAt < CGAdvertising.EXPIRATION_INTERVAL;
    }

    @Override
    public void loadAd(AdFunction function, String adUnitId) {
        units(function).put(adUnitId, System.currentTimeMillis());
        CGAdvertising.getInstance().reportLifeCycleLog(LOG_TAG, adUnitId, "loadAd", "ad-loaded", "loaded " + adUnitId);
    }

    @Override
    public void showAd(AdFunction function, String adUnitId) {
        if (isAdLoaded(function, adUnitId)) {
            units(function).remove(adUnitId);
            CGAdvertising.getInstance().reportLifeCycleLog(LOG_TAG, adUnitId, "showAd", "ad-show-success", "shown " + adUnitId);
            CGAdvertising.getInstance().removeReportId(adUnitId);
        } else if (delegate != null) {
            // MaxRewardFunction serves RewardAd, and so on for each duty.
            String duty = function.getClass().getSimpleName().replace("Max", "").replace("Function", "Ad");
            CGError error = CGError.AdNotLoaded;
            error.setExtra(adUnitId);
            // valueOf throws IllegalArgumentException when the derived name matches no
            // CGAdvertisingDuty constant.
            delegate.onAdFailedToShow(CGAdvertising.CGAdvertisingDuty.valueOf(duty), adUnitId, error);
        }
    }

    @Override
    public void shouldShowConsentDialog() {
        log("shouldShowConsentDialog: no consent needed");
    }

    @Override
    public void showConsentDialog() {
        log("showConsentDialog");
    }

    public void ShowMaxDebuggerTool() {
        log("ShowMaxDebuggerTool");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onUserLogin(String uid) {
        log("onUserLogin " + uid);
    }

    @Override
    public void onUserLogout() {
        log("onUserLogout");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    private void log(String msg) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, msg);
    }
}
