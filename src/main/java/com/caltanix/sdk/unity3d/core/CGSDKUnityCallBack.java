/*
 * Has a single method, so a lambda or method reference can implement it.
 */
package com.caltanix.sdk.unity3d.core;

/**
 * Implemented on the Unity side with an AndroidJavaProxy: each answer arrives as one JSON message.
 */
public interface CGSDKUnityCallBack {
    void onUnityCallBack(String message);
}
