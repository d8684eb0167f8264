package com.caltanix.sdk.advertising;

/**
 * An adapter's function for one duty, found as &lt;Adapter&gt;&lt;Duty&gt;Function.getInstance().
 */
public interface AdFunction {
}
