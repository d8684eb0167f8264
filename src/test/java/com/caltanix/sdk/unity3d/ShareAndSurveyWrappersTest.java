/*
 * Checks that the share and survey wrappers answer the game through a callback with one JSON
 * message per call, and that the share without a callback opens a view intent. A started activity
 * is made current before each test, because the wrappers read it from ContextUtils.
 */
package com.caltanix.sdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltanix.sdk.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSurveyWrappersTest {
    /** What Unity got, one JSON message each. */
    private final List<String> messages = new ArrayList<>();
    private Activity activity;

    @Before
    public void startTheGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextUtils.setCurrentActivity(activity);
    }

    private JSONObject message(int index) throws Exception {
        return new JSONObject(messages.get(index));
    }

    private String errorExtra(int index) throws Exception {
        // The error field is itself a JSON string, as CGError.toJsonString() makes it, so it is
        // parsed a second time to read extra.
        return new JSONObject(message(index).getString("error")).getString("extra");
    }

    @Test
    public void twitterSharesAnswerUnity() throws Exception {
        // messages::add fits CGSDKUnityCallBack's single method, so every answer lands in the
        // list.
        CGTwitterWrapper.setDelegate(messages::add);
        CGTwitterWrapper.shareTwitterKit("Great game", "", "https://example.com", "game");
        CGTwitterWrapper.shareTwitterKit("", "", "", "game");
        // With no current activity, the next share fails even though it has text.
        ContextUtils.setCurrentActivity(null);
        CGTwitterWrapper.shareTwitterKit("Great game", "", "", "");

        assertEquals("OnShareSuccess", message(0).getString("callback_function_name"));
        // A successful share answers with a 36-character post id, the length of a UUID's text
        // form.
        assertEquals(36, message(0).getString("post_id").length());
        assertEquals("OnShareFail nothing to post", message(1).getString("callback_function_name") + " " + errorExtra(1));
        assertEquals("no current activity", errorExtra(2));
    }

    @Test
    public void shareWithoutAnswersOpensTheTweetPage() {
        CGTwitterWrapper.shareTwitterNoCallBack("Great game", "https://example.com", "game");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Text and url are percent-encoded in the query: a space becomes %20 and a slash becomes
        // %2F.
        assertEquals("https://twitter.com/intent/tweet?text=Great%20game&url=https%3A%2F%2Fexample.com&hashtags=game",
                intent.getDataString());
    }

    @Test
    public void surveysAnswerUnity() throws Exception {
        CGSurveyWrapper.setDelegate(messages::add);
        CGSurveyWrapper.showSurvey("launch_survey", "{\"level\":3}");
        CGSurveyWrapper.showSurvey("", null);

        assertEquals("OnSurveySubmitSuccess launch_survey", message(0).getString("callback_function_name") + " " + message(0).getString("message"));
        assertEquals("OnSurveySubmitFail empty survey key", message(1).getString("callback_function_name") + " " + errorExtra(1));
    }
}
