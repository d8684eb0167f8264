/*
 * shareToTwitterKit answers synchronously and ignores hashtags; it needs only a current activity
 * and one of text, image or url. shareToTwitter opens the web intent through the activity and
 * calls no callback.
 */
package com.caltanix.sdk.social.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LogUtil;

/**
 * Stand-in for Twitter, which cannot be had here: a share with something to post counts as posted
 * under a new post id; the share without answers opens the tweet page from the current activity.
 */
public class CGTwitterHelper {
    private static final String LOG_TAG = CGTwitterHelper.class.getSimpleName();
    private static final CGTwitterHelper instance = new CGTwitterHelper();

    public interface TwitterShareCallBack {
        void onSuccess(String postId);

        void onFailure(CGError error);

        void onCannel();
    }

    private TwitterShareCallBack delegate;

    public static CGTwitterHelper getInstance() {
        return instance;
    }

    public void setDelegate(TwitterShareCallBack delegate) {
        this.delegate = delegate;
    }

    public void shareToTwitterKit(String text, String image, String url, String hashtags) {
        String reason = ContextUtils.getCurrentActivity() == null ? "no current activity"
                : TextUtils.isEmpty(text) && TextUtils.isEmpty(image) && TextUtils.isEmpty(url) ? "nothing to post" : null;
        if (delegate == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "no share callback, answer dropped");
        } else if (reason != null) {
            CGError error = CGError.TwitterShareFail;
            error.setExtra(reason);
            delegate.onFailure(error);
        } else {
            delegate.onSuccess(DeviceUtils.createUuid());
        }
    }

    public void shareToTwitter(String text, String url, String hashtags) {
        Activity activity = ContextUtils.getCurrentActivity();
        if (activity == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "no current activity to share from");
            return;
        }
        Uri tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", text)
                .appendQueryParameter("url", url)
                .appendQueryParameter("hashtags", hashtags)
                .build();
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "opening " + tweet);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, tweet));
    }
}
