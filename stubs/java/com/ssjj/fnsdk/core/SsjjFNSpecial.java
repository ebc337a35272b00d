/*
 * Stand-in for the FN platform SDK's special-function entry point: prints each call and answers
 * it from FNStandIn.
 */
package com.ssjj.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial {
    private static final SsjjFNSpecial INSTANCE = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return INSTANCE;
    }

    public boolean isSurportApi(String api) {
        return FNStandIn.isSupported(api);
    }

    public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener) {
        FNStandIn.print("special." + api, params);
        FNStandIn.answer(api, params, listener);
    }
}
