/*
 * Stand-in for the Toutiao AppLog (an ad-report service this project cannot ship): prints what it
 * is given.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static void setEnableLog(boolean enable) {
        System.out.println("[AppLog] setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        System.out.println("[AppLog] init " + config);
    }
}
