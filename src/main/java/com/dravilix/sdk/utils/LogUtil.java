/*
 * Log lines of the SDK, under the tag "dravilix".
 */
package com.dravilix.sdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "dravilix";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
