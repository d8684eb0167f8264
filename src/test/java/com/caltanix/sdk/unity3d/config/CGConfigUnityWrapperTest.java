/*
 * Drives the remote-config wrapper against CGRemoteconfigHelper's publish(). The template supplies
 * defaults, and published values wait until they are fetched and then activated. Outcomes are read
 * as the callback names that Unity received.
 */
package com.caltanix.sdk.unity3d.config;

import static org.junit.Assert.assertEquals;

import com.caltanix.sdk.firebase.remoteconfig.CGRemoteconfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CGConfigUnityWrapperTest {
    /** What Unity got, one JSON message each. */
    private final List<String> messages = new ArrayList<>();

    /**
     * Returns the callback names received since the last call, joined by commas, and clears the
     * list so each assertion sees only new messages.
     */
    private String names() throws Exception {
        List<String> names = new ArrayList<>();
        for (String message : messages) {
            names.add(new JSONObject(message).getString("callback_function_name"));
        }
        messages.clear();
        return String.join(",", names);
    }

    @Test
    public void publishedValuesStandOverTheTemplateOnceFetchedAndActivated() throws Exception {
        CGConfigUnityWrapper.setDelegate(messages::add);
        CGConfigUnityWrapper.setConfigTemplate("{\"level\":1,\"title\":\"Hello\"}");
        CGConfigUnityWrapper.setConfigTemplate("level=1");
        // An empty template object is expected to get no answer, so three calls yield two names.
        CGConfigUnityWrapper.setConfigTemplate("{}");
        assertEquals("onConfigTemplateSuccessful,onConfigTemplateFail", names());

        CGRemoteconfigHelper.getInstance().publish("{\"level\":5}");
        CGConfigUnityWrapper.fetchConfig();
        // A fetched value is not used until it is activated; a second activation with nothing new
        // fetched fails.
        assertEquals("1", CGConfigUnityWrapper.getConfigParam("level"));
        CGConfigUnityWrapper.activateConfig();
        CGConfigUnityWrapper.activateConfig();
        assertEquals("onFetchSuccessful,onActivateSuccessful,onActivateFail", names());
        assertEquals("5", CGConfigUnityWrapper.getConfigParam("level"));
        assertEquals("", CGConfigUnityWrapper.getConfigParam("unknown"));

        CGRemoteconfigHelper.getInstance().publish("{\"title\":\"Hi\"}");
        CGConfigUnityWrapper.fetchAndActivateConfig();
        assertEquals("onFetchAndActivateSuccessful", names());
        JSONObject all = new JSONObject(CGConfigUnityWrapper.getAllConfigParams());
        // Each publish replaces the previous one wholly: after publishing only title, level falls
        // back to the template's 1.
        assertEquals("1 Hi", all.get("level") + " " + all.get("title"));
    }
}
