/*
 * Base that every SDK module extends. A subclass must implement initialize() from its config
 * section and set moduleInitialized itself. Every hook here does nothing until overridden, and
 * isUserLoginRequired() answers false.
 */
package com.caltanix.sdk;

import android.content.Intent;

import org.json.JSONObject;

/**
 * Base of the SDK's modules and their adapters: initialized from a config section, then told of the
 * game's lifecycle, login and network through the hooks below.
 */
public abstract class BaseModule {
    /**
     * Stays false until a subclass sets it; nothing in this class sets it.
     */
    protected boolean moduleInitialized = false;

    public boolean isModuleInitialized() {
        return moduleInitialized;
    }

    public abstract void initialize(JSONObject args) throws Exception;

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isUserLoginRequired() {
        return false;
    }

    public void onUserLogin(String uid) {
    }

    public void onUserLogout() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void netWorkConnection(boolean netWorkConnection) {
    }
}
