/*
 * Tests the ad module singleton under Robolectric. The module is initialized from a JSON config
 * that names adapters, then loads, checks and shows ads per duty; outcomes are read from a
 * recording delegate and from log lines captured by ShadowLog. The module and its settings are
 * static, so every test starts from reset(). Work posted to the main thread runs only when idle()
 * drains the looper, so assertions come after idle().
 */
package com.caltanix.sdk.advertising;

import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty.OpenAd;
import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty.RewardAd;
import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingType.AdmobAd;
import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingType.HuaweiAd;
import static com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingType.MaxAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGUser;
import com.caltanix.sdk.utils.ContextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CGAdvertisingTest {
    private final CGAdvertising ads = CGAdvertising.getInstance();
    /** What the delegate was told, one line a call. */
    private final List<String> told = new ArrayList<>();
    /**
     * What the delegate returns from onAdIncomeNotice; while null, the data passes through
     * unchanged.
     */
    private AdIncomeData incomeAnswer;

    private final CGAdDelegate delegate = new CGAdDelegate() {
        @Override
        public void onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error) {
            told.add("load " + duty + " " + adUnitId + " " + error);
        }

        @Override
        public void onAdFailedToShow(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error) {
            told.add("show " + duty + " " + adUnitId + " " + error);
        }

        @Override
        public AdIncomeData onAdIncomeNotice(AdIncomeData data) {
            return incomeAnswer == null ? data : incomeAnswer;
        }
    };

    @Before
    public void reset() throws Exception {
        // The singleton keeps its registered adapters across tests, so its private adHelpers map
        // is emptied by reflection; renaming that field breaks every test here.
        Field helpers = CGAdvertising.class.getDeclaredField("adHelpers");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(ads)).clear();
        ads.setDelegate(null);
        // Static settings also outlive a test, so they are restored before each test runs its own
        // initialize().
        CGAdvertising.EXPIRATION_INTERVAL = 60 * CGAdvertising.MINUTE;
        CGAdvertising.IS_AD_INCOME = false;
        CGAdvertising.IS_SEND_LIFE_CYCLE = true;
        ContextUtils.setCurrentUser(null);
    }

    private void initialize(String extra) throws Exception {
        // The config always lists MAX and admob, each with an empty section. The extra text is
        // spliced in before the closing brace, so it must start with a comma.
        ads.initialize(new JSONObject("{\"adapters\":[\"MAX\",\"admob\"],\"max\":{},\"admob\":{}" + extra + "}"));
        ads.setDelegate(delegate);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initializeRegistersTheAdaptersThatExistAndReadsTheSettings() throws Exception {
        initialize(",\"ad_expiration_interval\":30,\"is_send_life_cycle\":false,\"is_ad_income\":true");

        assertTrue(ads.isModuleInitialized());
        // MAX in capitals still installs MaxAd, while admob is expected not to install even though
        // it is listed and has a section.
        assertTrue(ads.isModuleInstalled(MaxAd));
        assertFalse(ads.isModuleInstalled(AdmobAd));
        // The interval is given in minutes and kept in milliseconds: 30 becomes 30 × 60 × 1000 =
        // 1,800,000.
        assertEquals(30 * 60 * 1000L, CGAdvertising.EXPIRATION_INTERVAL);
        assertFalse(CGAdvertising.IS_SEND_LIFE_CYCLE);
        assertTrue(CGAdvertising.IS_AD_INCOME);

        reset();
        ads.initialize(new JSONObject("{\"adapters\":[\"max\"]}"));
        assertFalse("an adapter without a config section is skipped", ads.isModuleInstalled(MaxAd));
    }

    @Test
    public void aLoadedAdIsLoadedForItsDutyUntilItExpires() throws Exception {
        initialize("");
        ads.loadAd(RewardAd, MaxAd, "reward-1");
        // Loading completes on the main thread, so the ad counts as loaded only after the looper
        // is drained.
        idle();

        assertTrue(ads.isAdLoaded(RewardAd, MaxAd, "reward-1"));
        assertTrue(ads.isRewardAdLoaded(MaxAd, "reward-1"));
        // Loaded state is kept per duty: a unit loaded as a reward ad is not an open ad.
        assertFalse(ads.isAdLoaded(OpenAd, MaxAd, "reward-1"));

        // An interval of 0 makes any loaded ad expire at once, so reward-2 reads as not loaded
        // right after it loads.
        initialize(",\"ad_expiration_interval\":0");
        ads.loadRewardAd(MaxAd, "reward-2");
        idle();
        assertFalse(ads.isRewardAdLoaded(MaxAd, "reward-2"));
    }

    @Test
    public void showNeedsALoggedInUserAndUsesTheAdUp() throws Exception {
        initialize("");
        ads.loadAd(OpenAd, MaxAd, "open-1");
        idle();

        // With no user logged in, the show is refused with AdmobShowAdFailNotLogin even for the
        // Max adapter, and the ad stays loaded.
        ads.showAd(OpenAd, MaxAd, "open-1");
        idle();
        assertEquals(List.of("show OpenAd open-1 AdmobShowAdFailNotLogin"), told);
        assertTrue(ads.isAdLoaded(OpenAd, MaxAd, "open-1"));

        ContextUtils.setCurrentUser(new CGUser("user-1"));
        // Once a user is set, the show succeeds silently and uses the ad up, so the delegate hears
        // nothing more.
        ads.showAd(OpenAd, MaxAd, "open-1");
        idle();
        assertFalse(ads.isAdLoaded(OpenAd, MaxAd, "open-1"));
        assertEquals(1, told.size());

        ads.showRewardAd(MaxAd, "reward-never-loaded");
        idle();
        assertEquals("show RewardAd reward-never-loaded AdNotLoaded", told.get(1));
    }

    @Test
    public void failedCallsReachTheDelegate() throws Exception {
        initialize("");
        // An empty unit id fails with MaxIdNullError; the expected line has two spaces because the
        // id prints as nothing.
        ads.loadAd(RewardAd, MaxAd, "");
        // AdmobAd and HuaweiAd have no installed helper, so both fail with AdCalledFail; reports
        // reach the delegate in call order.
        ads.loadAd(RewardAd, AdmobAd, "admob-1");
        ads.showAd(RewardAd, HuaweiAd, "huawei-1");
        idle();

        assertEquals(List.of("load RewardAd  MaxIdNullError", "load RewardAd admob-1 AdCalledFail",
                "show RewardAd huawei-1 AdCalledFail"), told);
    }

    @Test
    public void consentDebuggerAndLifecycleReachTheAdapter() throws Exception {
        initialize("");
        // Each call here is expected to reach the Max helper, which logs one line per call under
        // CGMaxHelper, starting with its initialize line.
        ads.isShowGDPR(MaxAd);
        ads.showGDPRDialog(MaxAd);
        idle();
        ads.ShowMaxDebuggerTool();
        ads.onPause();
        ads.onResume();
        ads.onActivityResult(1, 2, null);
        ads.onUserLogin("user-1");
        ads.onUserLogout();
        ads.onDestroy();
        ads.netWorkConnection(true);

        assertEquals(List.of("initialize {}", "shouldShowConsentDialog: no consent needed", "showConsentDialog",
                "ShowMaxDebuggerTool", "onPause", "onResume", "onActivityResult 1 2", "onUserLogin user-1",
                "onUserLogout", "onDestroy"), logs("CGMaxHelper"));
        // The network change appears in the module's own log, not the helper's.
        assertTrue(logs("CGAdvertising").stream().anyMatch(msg -> msg.contains("onNetWorkConnect-payment:true")));
    }

    @Test
    public void adIncomeIsTracedOnlyWhenEnabledAndKeptByTheDelegate() throws Exception {
        initialize("");
        // With is_ad_income off, nothing is traced, so nothing appears under CGSdk, the tag that
        // traceData() uses.
        ads.sendDataToTGA("max", "rit", "id", "REWARDED", "Google AdMob", 0.01, "USD", "12.0");
        assertTrue("is_ad_income is off", logs("CGSdk").isEmpty());

        initialize(",\"is_ad_income\":true");
        ads.sendDataToTGA("max", "rit", "id", "REWARDED", "Google AdMob", 0.01, "USD", "12.0");
        List<String> traced = logs("CGSdk");
        assertEquals(1, traced.size());
        // The traced line must carry the income event name and the network name with its space
        // removed.
        assertTrue(traced.get(0), traced.get(0).contains("cg__ad_revdata") && traced.get(0).contains("\"cg_network_name\":\"GoogleAdMob\""));

        // The delegate swaps in data with a negative amount, which fails isCorrect(), so this call
        // traces nothing.
        incomeAnswer = new AdIncomeData("max", "rit", "id", "REWARDED", "net", -1, "USD", "12.0");
        ads.sendDataToTGA("max", "rit", "id", "REWARDED", "net", 0.01, "USD", "12.0");
        ads.setDelegate(new CGAdDelegate() {
            public void onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error) {
            }

            public void onAdFailedToShow(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error) {
            }

            public AdIncomeData onAdIncomeNotice(AdIncomeData data) {
                return null;
            }
        });
        ads.sendDataToTGA("max", "rit", "id", "REWARDED", "net", 0.01, "USD", "12.0");
        ads.setDelegate(null);
        // Without a delegate the income is also dropped; of the five calls, only the second was
        // traced.
        ads.sendDataToTGA("max", "rit", "id", "REWARDED", "net", 0.01, "USD", "12.0");
        assertEquals("incorrect, dropped or unheard data is not traced", 1, logs("CGSdk").size());
    }

    @Test
    public void reportsCarryTheRequestIdOfTheLoadUntilItIsRemoved() throws Exception {
        initialize("");
        ads.loadAd(RewardAd, MaxAd, "reward-1");
        idle();
        // After a Max load the report carries a secondaryId, which the regex extracts; 36
        // characters is the length of a UUID's text form.
        String report = ads.createReportlog("tag", "reward-1", "MaxAd").build().toString();
        String uuid = report.replaceAll(".*\"secondaryId\": \"([^\"]*)\".*", "$1");
        assertEquals(report, 36, uuid.length());
        assertFalse(ads.createReportlog("tag", "reward-1", "MopubAd").build().toString().contains("secondaryId"));
        // The same id appears in the helper's ad-loaded log, which ties the report to that load.
        assertTrue(logs("CGMaxHelper").stream().anyMatch(msg -> msg.contains("ad-loaded") && msg.contains(uuid)));

        ads.removeReportId("reward-1");
        assertTrue(ads.createReportlog("tag", "reward-1", "MaxAd").build().toString().contains("\"secondaryId\": \"\""));

        CGAdvertising.IS_SEND_LIFE_CYCLE = false;
        // With IS_SEND_LIFE_CYCLE off, lifecycle reports are not logged under their tag.
        ads.reportLifeCycleLog("silent", "reward-1", "loadAd", "ad-load", "not sent");
        assertTrue(logs("silent").isEmpty());
    }
}
