/*
 * Routes ad requests from the app to per-network adapter helpers that are found by reflection and
 * registered during initialize. initialize reads the "adapters" array and builds each helper's
 * class name from its lowercased name. It initializes the helper with the config object stored
 * under that name and keeps it in adHelpers under the same key. Later load, show and GDPR calls
 * map the platform enum back to that key, resolve a duty-specific AdFunction singleton by
 * reflection, and hand both to the helper on the main thread. A per-unit request UUID plus
 * InstallId is attached to lifecycle logs so each load can be traced, while pause, resume, login
 * and destroy events are fanned out to every registered helper.
 */
package com.caltanix.sdk.advertising;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton module: the private constructor and the eager static instance mean every caller shares
 * one adHelpers map, one delegate and one loadUuid map.
 */
public class CGAdvertising extends BaseModule {
    private static final String LOG_TAG = CGAdvertising.class.getSimpleName();

    /**
     * These strings are both the names expected in the "adapters" config array and the adHelpers
     * keys; getHelperName returns them for the matching platform enum.
     */
    public static final String AD_ADMOB = "admob";
    public static final String AD_MOPUB = "mopub";
    public static final String AD_MAX = "max";

    /**
     * Event name under which accepted ad income data is passed to CGSdk.traceData in
     * sendDataToTGA.
     */
    public static final String AD_TAG_EVENT_NAME = "cg__ad_revdata";

    /**
     * Each constant maps to an adHelpers key through getHelperName; createReportlog also compares
     * the constant's name() string against "MopubAd".
     */
    public enum CGAdvertisingType {
        HuaweiAd,
        MopubAd,
        AdmobAd,
        MaxAd,
    }

    /**
     * Each duty name is split at "Ad" in getFunction, so the function lookup uses "Open",
     * "Interstitial" or "Reward".
     */
    public enum CGAdvertisingDuty {
        OpenAd,
        InterstitialAd,
        RewardAd,
    }


    /**
     * Stays null until setDelegate runs; every delegate callback in this class is guarded by a
     * null check, so with no delegate the failure callbacks are skipped.
     */
    private CGAdDelegate delegate = null;
    /**
     * Maps an ad unit id to the UUID created by its latest loadAd; a new load for the same id
     * replaces the value, and removeReportId drops it.
     */
    private HashMap<String, String> loadUuid = new HashMap<>();


    private static final CGAdvertising instance = new CGAdvertising();

    /**
     * Filled only by initialize, keyed by lowercased adapter name; as a HashMap it gives no fixed
     * order, so helpers receive fanned-out lifecycle calls in no set sequence.
     */
    private Map<String, BaseAdvertisingHelper> adHelpers;

    /**
     * Generated in initialize only when still empty, so a value assigned earlier is kept; it
     * becomes primaryId in the report JSON.
     */
    public static String InstallId = "";

    private CGAdvertising() {
        this.adHelpers = new HashMap<>();
    }

    /**
     * 拦截全局广告事件
     *
     * @param delegate 广告事件回调代理
     */
    public void setDelegate(CGAdDelegate delegate) {
        if (this.delegate != null)
            this.delegate = null;
        this.delegate = delegate;

        // Pushes the new delegate into helpers already registered; helpers registered later
        // receive it inside initialize, so setDelegate may be called before or after initialize.
        Set<String> advertisings = adHelpers.keySet();
        for (String advertising : advertisings) {
            adHelpers.get(advertising).setDelegate(delegate);
        }
    }

    /**
     * 保存请求广告时的requestUUID，跟踪上报日志
     *
     * @param adUnitId 广告id
     */
    private void putReportUuid(String adUnitId) {
        try {
            // The UUID is created before the checks; an empty adUnitId stores nothing, so later
            // logs for it carry an empty secondaryId.
            String uuid = DeviceUtils.createUuid();
            if (loadUuid != null && !TextUtils.isEmpty(adUnitId)) {
                loadUuid.put(adUnitId, uuid);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed so loadAd still goes on to log and load the ad.
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.m)
                    .logs("putReportUuid Error:" + e.getMessage())
                    .build());
        }
    }

    /**
     * 删除当前广告的requestUUID，跟踪上报日志
     *
     * @param adUnitId 广告id
     */
    public void removeReportId(String adUnitId) {
        if (loadUuid != null) {
            // Removing an id that was never stored leaves the map unchanged.
            loadUuid.remove(adUnitId);
        }
    }

    public static CGAdvertising getInstance() {
        return instance;
    }

    public CGAdDelegate getDelegate() {
        return delegate;
    }

    private AdFunction getFunction(CGAdvertisingDuty adFunctionType, String adv) {
        // The duty name is cut at "Ad" to get the function part, so RewardAd gives "Reward" and
        // the class looked up for adapter "admob" is
        // com.caltanix.sdk.advertising.admob.AdmobRewardFunction. Adding a duty only works if
        // its name ends in "Ad" and a matching Function class exists in each adapter package.
        String fun = adFunctionType.name().split("Ad")[0];
        if (TextUtils.isEmpty(fun))
            return null;

        // The %c%s pair upper-cases only the first letter of the adapter name. Callers treat a
        // null result as a missing function and report AdCalledFail or return false.
        return (AdFunction) ReflectionUtils.invokeStaticMethod(String.format(Locale.getDefault(),
                "com.caltanix.sdk.advertising.%s.%c%s%sFunction", adv, Character.toUpperCase(adv.charAt(0)),
                adv.substring(1), fun), "getInstance", null);
    }

    public static final String SUB_MODULE_VERSION = String.format(Locale.getDefault(), "%s.%s", "5.2.0", 0);

    /**
     * 获取当前请求广告时生成的的requestUUID
     *
     * @param adUnitId 广告id
     * @return 返回的requestUUID组装的josn 字符串
     */
    private String getReportId(String adUnitId) {
        // With InstallId P and no stored UUID for the unit, this yields { "primaryId":
        // "P","secondaryId": "" }; an unknown or null unit id gives the same empty secondaryId.
        String uuid = (loadUuid != null && loadUuid.get(adUnitId) != null) ? loadUuid.get(adUnitId) : "";
        return String.format("{ \"primaryId\": \"%s\",\"secondaryId\": \"%s\" }", InstallId, uuid);
    }

    /**
     * @param tag      tag
     * @param adUnitId 广告id
     * @param adType   广告类型
     * @return 广告跟踪日志builder
     */
    public CGNormalReportLog.Builder createReportlog(String tag, String adUnitId, String adType) {
        // adType is compared by string and must not be null. MopubAd logs carry no request id or
        // currentState, while every other value, including the empty string from the five-argument
        // overload, gets the id JSON.
        if (adType.equals("MopubAd")) {
            return new CGNormalReportLog.Builder(tag, CGNormalReportLog.ADVERTISING_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.m);
        } else {
            return new CGNormalReportLog.Builder(tag, CGNormalReportLog.ADVERTISING_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.m)
                    .eventParams(getReportId(adUnitId)).currentState("advertising-for-server");
        }
    }


    /**
     * MINUTE is in milliseconds, so the default EXPIRATION_INTERVAL is 60 minutes, 3,600,000 ms;
     * initialize can replace it.
     */
    public static long MINUTE = 1000 * 60;
    public static long EXPIRATION_INTERVAL = MINUTE * 60;
    /**
     * Gates sendDataToTGA; set from "is_ad_income" in initialize.
     */
    public static boolean IS_AD_INCOME = false;

    /**
     * Gates reportLifeCycleLog; set from "is_send_life_cycle" in initialize.
     */
    public static boolean IS_SEND_LIFE_CYCLE = true;

    /**
     * @param tag         tag
     * @param adUnitId    广告id
     * @param adType      广告类型
     * @param methodName  方法名
     * @param eTag        事件标记
     * @param description 描述
     */
    public void reportLifeCycleLog(String tag, String adUnitId, String adType, String methodName, String eTag, String description) {
        // When disabled, every lifecycle log is dropped, including the failure logs written by
        // showAd and invokeMethodWrapper.
        if (IS_SEND_LIFE_CYCLE) {
            LogUtil.terminal(createReportlog(tag, adUnitId, adType).methodName(methodName).eTag(eTag).logs(description).build());
        }
    }

    /**
     * @param tag         tag
     * @param adUnitId    广告id
     * @param methodName  方法名
     * @param eTag        事件标记
     * @param description 描述
     */
    public void reportLifeCycleLog(String tag, String adUnitId, String methodName, String eTag, String description) {
        // Passing an empty adType takes the non-MopubAd branch of createReportlog, so the
        // request-id params are attached.
        reportLifeCycleLog(tag, adUnitId, "", methodName, eTag, description);
    }


    @Override
    public void initialize(JSONObject args) throws Exception {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.m)
                .methodName("initialize")
                .logs("CGAdvertising start initialize:Version" + SUB_MODULE_VERSION)
                .build());

        // The install id is set before any adapter initializes, so the request-id JSON from
        // createReportlog has a primaryId from here on.
        if (TextUtils.isEmpty(InstallId)) {
            InstallId = DeviceUtils.createUuid();
        }

        // getJSONArray throws when "adapters" is absent, so initialize fails before any helper
        // registers and moduleInitialized stays false.
        JSONArray subModules = args.getJSONArray("adapters");
        if (args.has("ad_expiration_interval")) {
            // The config value is in minutes: 30 gives 30 × 60,000 = 1,800,000 ms.
            EXPIRATION_INTERVAL = MINUTE * args.getInt("ad_expiration_interval");
        }
        if (args.has("is_send_life_cycle")) {
            IS_SEND_LIFE_CYCLE = args.getBoolean("is_send_life_cycle");
        }
        if (args.has("is_ad_income")) {
            IS_AD_INCOME = args.getBoolean("is_ad_income");
        }

        // Each adapter is handled in its own try, so one adapter whose class or getInstance cannot
        // be reached is skipped while the rest still register.
        for (int index = 0; index < subModules.length(); index++) {
            try {
                // The lowercased name is both the config key looked up next and the adHelpers key,
                // so each adapter's config object must sit under a lowercase key.
                String type = subModules.getString(index).toLowerCase();
                if (args.has(type)) {
                    JSONObject config = args.getJSONObject(type);
                    BaseAdvertisingHelper helper = getHelper(type);
                    // The helper receives only its own config object, not the full args.
                    helper.initialize(config);
                    if (helper != null) {
                        if (delegate != null)
                            helper.setDelegate(delegate);
                    }
                    // A name listed twice is initialized twice and the later put replaces the
                    // earlier entry.
                    adHelpers.put(type, helper);
                } else {
                    // Reached when an adapter is listed but has no config object; it is skipped
                    // and only a debug log is written.
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("Payment adapter config error, please check !!!")
                            .build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("Enabled helpers: " + adHelpers.keySet())
                .build());

        // Set only after the loop, so it is true even when no adapter registered.
        moduleInitialized = true;
    }

    /**
     * @param adv adapter名字
     */
    private BaseAdvertisingHelper getHelper(String adv) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        adv = adv.toLowerCase(Locale.getDefault());
        // Builds the helper class path from the lowercased adapter name, for example "max" gives
        // com.caltanix.sdk.advertising.max.CGMaxHelper. An empty name makes charAt(0) throw,
        // which initialize catches for that adapter only.
        String classPath = String.format(Locale.getDefault(), "com.caltanix.sdk.advertising.%s.CG%c%sHelper",
                adv, Character.toUpperCase(adv.charAt(0)), adv.substring(1));
        return (BaseAdvertisingHelper) ReflectionUtils.invokeStaticMethod(classPath, "getInstance", null);
    }

    /**
     * The returned name must equal the lowercased adapter name used in initialize, for example
     * MaxAd gives "max". HuaweiAd gives "huaweiad", so that adapter must be listed under that
     * exact name.
     */
    private String getHelperName(CGAdvertisingType type) {
        String helperName = "";
        switch (type) {
            case AdmobAd:
                helperName = AD_ADMOB;
                break;
            case MopubAd:
                helperName = AD_MOPUB;
                break;
            case HuaweiAd:
                helperName = "huaweiad";
                break;
            case MaxAd:
                helperName = CGAdvertising.AD_MAX;
                break;
        }
        return helperName;
    }

    @Override
    public void onDestroy() {
        // Helpers are notified but stay in adHelpers.
        Set<String> advs = adHelpers.keySet();
        for (String adv : advs) {
            adHelpers.get(adv).onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Set<String> advs = adHelpers.keySet();
        for (String adv : advs) {
            adHelpers.get(adv).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The module itself needs no login, though showAd separately checks for a logged-in user on
     * non-HuaweiAd platforms.
     */
    @Override
    public boolean isUserLoginRequired() {
        return false;
    }

    @Override
    public void onUserLogin(String uid) {
        for (String adv : adHelpers.keySet()) {
            adHelpers.get(adv).onUserLogin(uid);
        }
    }

    @Override
    public void onUserLogout() {
        Set<String> advs = adHelpers.keySet();
        for (String adv : advs) {
            adHelpers.get(adv).onUserLogout();
        }
    }

    @Override
    public void onPause() {
        for (String adv : adHelpers.keySet()) {
            adHelpers.get(adv).onPause();
        }
    }

    @Override
    public void onResume() {
        for (String adv : adHelpers.keySet()) {
            adHelpers.get(adv).onResume();
        }
    }

    @Override
    public void netWorkConnection(boolean netWorkConnection) {
        // The network state is only passed to the base class and logged; helpers are not told.
        super.netWorkConnection(netWorkConnection);
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("onNetWorkConnect-payment:" + netWorkConnection)
                .build());
    }

    //////////////////////////////////////////
    ///////// Functions
    /////////////////////////////////////////
    @ApiAnnotation(clazz = "CGAdvertising")
    @Deprecated
    public boolean isRewardAdLoaded(CGAdvertisingType adType, String adUnitId) {
        // The deprecated reward methods forward to the generic path with RewardAd. loadRewardAd
        // skips the request UUID and the ad-load lifecycle log that loadAd adds.
        return invokeReturnMethodWrapper("isAdLoaded", CGAdvertisingDuty.RewardAd, adType, adUnitId);
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    @Deprecated
    public void loadRewardAd(CGAdvertisingType adType, String adUnitId) {
        invokeMethodWrapper("load", CGAdvertisingDuty.RewardAd, adType, adUnitId);
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    @Deprecated
    public void showRewardAd(CGAdvertisingType adType, String adUnitId) {
        invokeMethodWrapper("show", CGAdvertisingDuty.RewardAd, adType, adUnitId);
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    public boolean isAdLoaded(CGAdvertisingDuty adFunType, CGAdvertisingType adPlatformType, String adUnitId) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(String.format(Locale.getDefault(), "invoke method: isAdLoaded, invoke function: %s, type: %s, id: %s", adFunType.name(), adPlatformType.name(), adUnitId))
                .build());
        // Runs synchronously on the caller's thread and returns false when the platform's helper
        // is not registered or its function cannot be resolved.
        return invokeReturnMethodWrapper("isAdLoaded", adFunType, adPlatformType, adUnitId);
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    public boolean isModuleInstalled(CGAdvertisingType adPlatformType) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(String.format(Locale.getDefault(), "invoke method: isModuleInstalled, invoke type: %s", adPlatformType.name()))
                .build());
        // A null duty is allowed here because the isModuleInitialized branch never calls
        // getFunction; an unregistered platform returns false.
        return invokeReturnMethodWrapper("isModuleInitialized", null, adPlatformType, null);
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    public void loadAd(CGAdvertisingDuty adFunType, CGAdvertisingType adPlatformType, String adUnitId) {
        // The UUID is stored before the lifecycle log is built, so the ad-load log already carries
        // this load's request id.
        putReportUuid(adUnitId);
        reportLifeCycleLog(LOG_TAG, adUnitId, adPlatformType.name(), "loadAd", "ad-load", String.format("LoadTag,ad-load, adFuncType: %s, adPlatformType: %s, adUnitId: %s", adFunType.name(), adPlatformType.name(), adUnitId));
        invokeMethodWrapper("load", adFunType, adPlatformType, adUnitId);
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    public void showAd(CGAdvertisingDuty adFunType, CGAdvertisingType adPlatformType, String adUnitId) {
        reportLifeCycleLog(LOG_TAG, adUnitId, adPlatformType.name(), "showAd", "ad-show", String.format("ShowTag,ad-show, adFuncType: %s, adPlatformType: %s, adUnitId: %s", adFunType.name(), adPlatformType.name(), adUnitId));
        // Non-HuaweiAd shows need a current user with a non-empty uid; HuaweiAd skips this check.
        boolean isHuawei = CGAdvertisingType.HuaweiAd.equals(adPlatformType);
        boolean isLogin = ContextUtils.getCurrentUser() != null && !TextUtils.isEmpty(ContextUtils.getCurrentUser().getUid());

        if (!isLogin && !isHuawei) {
            // This failure is delivered on the caller's thread at once, unlike the failures in
            // invokeMethodWrapper, which are posted to the main thread.
            if (delegate != null)
                delegate.onAdFailedToShow(adFunType, adUnitId, CGError.AdmobShowAdFailNotLogin);
            reportLifeCycleLog(LOG_TAG, adUnitId, adPlatformType.name(), "showAd", "ad-show-fail", "show Error:" + CGError.AdmobShowAdFailNotLogin);
            return;
        }
        invokeMethodWrapper("show", adFunType, adPlatformType, adUnitId);
    }


    @ApiAnnotation(clazz = "CGAdvertising")
    public void isShowGDPR(CGAdvertisingType adPlatformType) {
        // RewardAd and "0101" are passed only so that invokeMethodWrapper's non-empty id check and
        // function lookup succeed; the helper's consent method receives neither, and nothing is
        // returned to the caller.
        invokeMethodWrapper("shouldShowGDPRDialog", CGAdvertisingDuty.RewardAd, adPlatformType, "0101");
    }

    /**
     * Reaches the max helper class by fixed name rather than through adHelpers. Reflection
     * failures are only printed, and the call runs on the caller's thread.
     */
    public void ShowMaxDebuggerTool() {
        String classPath = "com.caltanix.sdk.advertising.max.CGMaxHelper";
        Object object = ReflectionUtils.invokeStaticMethod(classPath, "getInstance", null);
        Class clz;
        try {
            clz = Class.forName(classPath);
            clz.getMethod("ShowMaxDebuggerTool").invoke(object);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @ApiAnnotation(clazz = "CGAdvertising")
    public void showGDPRDialog(CGAdvertisingType adPlatformType) {
        invokeMethodWrapper("showGDPRDialog", CGAdvertisingDuty.RewardAd, adPlatformType, "0101");
    }

    private void runInMain(Runnable runnable) {
        // Posting happens even when already on the main thread, so the work runs after the caller
        // returns, never inside the call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * @param accessMethodName 方法名
     * @param adFuncType       广告类型
     * @param adPlatformType   广告平台
     * @param adUnitId         广告id
     * @return 广告的加载和是否播放直接返回结果的逻辑都汇总到这边处理
     */
    private boolean invokeReturnMethodWrapper(String accessMethodName, CGAdvertisingDuty adFuncType, CGAdvertisingType adPlatformType, String adUnitId) {
        // Any accessMethodName other than the two handled cases leaves result false.
        boolean result = false;
        String helperName = getHelperName(adPlatformType);
        BaseAdvertisingHelper helper = this.adHelpers.get(helperName);
        if (helper != null) {
            AdFunction function;
            switch (accessMethodName) {
                case "isAdLoaded":
                    function = getFunction(adFuncType, helperName);
                    if (function != null) {
                        result = helper.isAdLoaded(function, adUnitId);
                    }
                    break;
                case "isModuleInitialized":
                    result = helper.isModuleInitialized();
                    break;
            }
        }
        return result;
    }

    /**
     * 广告的加载、播放、GDPR弹框统一汇总到这边处理
     *
     * @param accessMethodName 方法名
     * @param adFuncType       广告类型
     * @param adPlatformType   广告平台
     * @param adUnitId         广告id
     */
    private void invokeMethodWrapper(String accessMethodName, CGAdvertisingDuty adFuncType, CGAdvertisingType adPlatformType, String adUnitId) {
        //以下代码为统一打印调用信息
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(String.format("invoke method: %s, adFuncType: %s, adPlatformType: %s, adUnitId: %s", accessMethodName, adFuncType.name(), adPlatformType.name(), adUnitId))
                .build());

        // Validation and dispatch both run inside the posted task, so every failure callback below
        // arrives on the main thread.
        runInMain(new Runnable() {
            @Override
            public void run() {
                CGError error = null;
                // An empty unit id ends the call here; the platform-specific error is logged and
                // delivered only when a delegate is set.
                if (TextUtils.isEmpty(adUnitId)) {
                    switch (adPlatformType) {
                        case AdmobAd:
                            error = CGError.AdmobIdNullError;
                            break;
                        case MopubAd:
                            error = CGError.MopubIdNullError;
                            break;
                        case HuaweiAd:
                            error = CGError.HuaWeiIdNullError;
                            break;
                        case MaxAd:
                            error = CGError.MaxIdNullError;
                            break;
                        default:
                            break;
                    }
                    if (error != null && delegate != null) {
                        reportLifeCycleLog(LOG_TAG, adUnitId, adPlatformType.name(), "invokeMethodWrapper", "ad-loaded-fail", String.format("LoadTag,invoke method: %s, adFuncType: %s, adPlatformType: %s, adUnitId: %s, Error: %s", accessMethodName, adFuncType.name(), adPlatformType.name(), adUnitId, error.toJsonString()));
                        delegate.onAdFailedToLoad(adFuncType, adUnitId, error);
                    }
                    return;
                }
                //adpter name creation
                String helperName = getHelperName(adPlatformType);
                BaseAdvertisingHelper helper = adHelpers.get(helperName);
                if (helper != null) {
                    // A function must resolve even for the GDPR calls, although those branches do
                    // not use it.
                    AdFunction function = getFunction(adFuncType, helperName);
                    if (function != null) {
                        switch (accessMethodName) {
                            case "load":
                                helper.loadAd(function, adUnitId);
                                break;
                            case "show":
                                helper.showAd(function, adUnitId);
                                break;
                            case "shouldShowGDPRDialog":
                                helper.shouldShowConsentDialog();
                                break;
                            case "showGDPRDialog":
                                helper.showConsentDialog();
                                break;
                        }
                        // Returns after dispatch; an unrecognised accessMethodName does nothing
                        // and reports no error.
                        return;
                    }
                }
                // Reached when the platform has no registered helper or its function resolved to
                // null.
                error = CGError.AdCalledFail;
                error.setExtra(String.format(Locale.getDefault(), "current ad function not exist, %s please check it.", adUnitId));
                if (delegate != null) {
                    // eTag stays "ad-loaded-fail" unless this was a show. The GDPR calls get no
                    // delegate callback but are still logged under that tag.
                    String eTag = "ad-loaded-fail";
                    if ("load".equals(accessMethodName)) {
                        delegate.onAdFailedToLoad(adFuncType, adUnitId, error);
                    } else if ("show".equals(accessMethodName)) {
                        delegate.onAdFailedToShow(adFuncType, adUnitId, error);
                        eTag = "ad-show-fail";
                    }
                    reportLifeCycleLog(LOG_TAG, adUnitId, adPlatformType.name(), "invokeMethodWrapper", eTag, String.format("invoke method: %s, adFuncType: %s, adPlatformType: %s, adUnitId: %s, Error: %s", accessMethodName, adFuncType.name(), adPlatformType.name(), adUnitId, error.toJsonString()));
                }
            }
        });
    }


    public void sendDataToTGA(String adSource, String ritId, String id, String adUnitFormat, String networkName, double amountUsd, String currency, String adSdkVersion) {
        try {
            // Income data flows only when a delegate is set and IS_AD_INCOME is on; otherwise the
            // call does nothing.
            if (CGAdvertising.getInstance().getDelegate() != null && IS_AD_INCOME) {
                String adsNetworkName = "";
                if (!TextUtils.isEmpty(networkName)) {
                    // Spaces are stripped from the network name, so "Ad Network X" becomes
                    // "AdNetworkX"; null or empty names pass through unchanged.
                    adsNetworkName = networkName.replace(" ", "");
                } else {
                    adsNetworkName = networkName;
                }

                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("sendDataToTGA")
                        .eTag("send-data-to-tga")
                        .logs(String.format("cg_ad_source:%s cg_rit_id:%s cg_id:%s cg_adunit_format:%s cg_network_name:%s cg_amount_usd:%s cg_currency:%s cg_ad_sdk_version:%s", adSource, ritId, id, adUnitFormat, adsNetworkName, amountUsd, currency, adSdkVersion))
                        .build());
                AdIncomeData adIncomeData = new AdIncomeData(adSource, ritId, id, adUnitFormat, adsNetworkName, amountUsd, currency, adSdkVersion);
                // The delegate may replace or reject the data; a null return, or data whose
                // isCorrect is false, is not traced.
                adIncomeData = CGAdvertising.getInstance().getDelegate().onAdIncomeNotice(adIncomeData);
                if (null != adIncomeData && adIncomeData.isCorrect()) {

                    CGSdk.traceData(AD_TAG_EVENT_NAME, adIncomeData.getJSONOBject(), 2);
                    return;
                }
            }

        } catch (Exception e) {
            // Any exception, including one thrown by the delegate, is logged and not rethrown to
            // the caller.
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.m)
                    .logs("sendDataToTGA Error:" + e.getMessage())
                    .build());
        }
    }

}
