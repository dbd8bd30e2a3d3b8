/*
 * Plain stand-in for the Facebook sign-in service (not rebuilt): it keeps the app id and takes
 * the results of a login screen, which this stand-in never starts.
 */
package com.facebook.android.data;

import android.content.Intent;
import android.util.Log;

public class Facebook {
    private static final String TAG = Facebook.class.getSimpleName();
    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "authorize result " + requestCode + "/" + resultCode + " for app " + appId);
    }
}
