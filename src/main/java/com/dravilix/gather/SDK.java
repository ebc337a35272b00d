/*
 * The game-facing state of the dravilix SDK: the Activity given to initSDK and the user of the
 * current session (null until login completes, and again after logout).
 */
package com.dravilix.gather;

import android.app.Activity;

public class SDK {

    private static SDK instance;
    private Activity mContext;
    private SDKUser mUser;

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity activity) {
        mContext = activity;
    }

    public SDKUser getSDKUser() {
        return mUser;
    }

    public void setSDKUser(SDKUser user) {
        mUser = user;
    }
}
