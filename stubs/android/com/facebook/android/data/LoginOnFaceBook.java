/*
 * Plain stand-in for the Facebook sign-in and post service (not rebuilt): the user counts as
 * signed in, so login shows the post dialog at once; a request is kept and logged, not sent.
 */
package com.facebook.android.data;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

public class LoginOnFaceBook {
    private static final String TAG = LoginOnFaceBook.class.getSimpleName();
    private volatile boolean send = false;

    public LoginOnFaceBook(Activity activity, Facebook facebook) {
    }

    public void login(Dialog dialog) {
        dialog.show();
    }

    public void request(String path, Bundle params, String method) {
        StringBuilder sb = new StringBuilder(method).append(' ').append(path);
        for (String key : params.keySet()) {
            sb.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, sb.toString());
        send = true;
    }

    public boolean isSend() {
        return send;
    }
}
