/*
 * Immutable holder of one user's id, as ContextUtils keeps it.
 */
package com.caltanix.sdk;

public class CGUser {
    private final String uid;

    public CGUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
