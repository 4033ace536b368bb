// Stand-in for Firebase's instance id (stubs/firebase, see README).
package com.google.firebase.iid;

/** Stand-in for Firebase's InstanceIdResult (stubs/firebase): carries the messaging token. */
public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
