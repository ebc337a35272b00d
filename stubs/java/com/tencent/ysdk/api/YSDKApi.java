/*
 * Stand-in for the Tencent YSDK (a sign-in service this project cannot ship): prints what it is
 * given.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

public class YSDKApi {
    public static void onCreate(Activity activity) {
        System.out.println("[YSDK] onCreate " + activity.getClass().getName());
    }

    public static void handleIntent(Intent intent) {
        System.out.println("[YSDK] handleIntent " + intent);
    }

    public static void onResume(Activity activity) {
        System.out.println("[YSDK] onResume " + activity.getClass().getName());
    }
}
