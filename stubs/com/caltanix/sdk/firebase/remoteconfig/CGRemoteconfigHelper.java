package com.caltanix.sdk.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Firebase Remote Config and its server, which cannot be had here. The server's
 * values are what publish last put there; fetch takes them, activate makes them active, and the
 * active values stand over the template's defaults.
 */
public class CGRemoteconfigHelper {
    private static final CGRemoteconfigHelper instance = new CGRemoteconfigHelper();

    public interface Delegate {
        void onFetchResult(boolean success, String message);

        void onActivateResult(boolean success, String message);

        void onFetchAndActivateResult(boolean success, String message);

        void onConfigTemplateResult(boolean success, String message);
    }

    private Delegate delegate;
    private JSONObject published = new JSONObject();
    private HashMap<String, Object> defaults = new HashMap<>();
    /** Fetched and not yet activated; null when nothing new was fetched. */
    private JSONObject fetched;
    private JSONObject active = new JSONObject();

    public static CGRemoteconfigHelper getInstance() {
        return instance;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The server side: the values that the next fetch takes.
     */
    public void publish(String json) throws JSONException {
        published = new JSONObject(json);
    }

    public void setConfigTemplate(HashMap<String, Object> values) {
        boolean success = !values.isEmpty();
        if (success) {
            defaults = values;
        }
        if (delegate != null) {
            delegate.onConfigTemplateResult(success, success ? "template set" : "empty config template");
        }
    }

    public void fetchConfig() {
        fetched = published;
        if (delegate != null) {
            delegate.onFetchResult(true, "fetched");
        }
    }

    public void activateConfig() {
        boolean success = activate();
        if (delegate != null) {
            delegate.onActivateResult(success, success ? "activated" : "nothing new fetched");
        }
    }

    public void fetchAndActivateConfig() {
        fetched = published;
        activate();
        if (delegate != null) {
            delegate.onFetchAndActivateResult(true, "fetched and activated");
        }
    }

    private boolean activate() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getAllConfigParams() {
        return values().toString();
    }

    public String getConfigParam(String key) {
        return values().optString(key);
    }

    private JSONObject values() {
        JSONObject values = new JSONObject(defaults);
        try {
            for (Iterator<String> keys = active.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, active.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }
}
