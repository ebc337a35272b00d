/*
 * Base of a report plug-in: every hook the SDK calls, empty by default. A plug-in such as
 * com.yx.logreport.LogReportSDK overrides the ones it reports.
 */
package com.dravilix.logreport;

import android.app.Activity;
import android.content.Context;

import com.dravilix.gather.PayParams;
import com.dravilix.sdk.net.model.LoginReturn;

public class LogReportAdapter {

    public void initReportOnAppCretea(Context context) {
    }

    public void initReportOnActCreate(Activity activity) {
    }

    public void onResumeReport(Activity activity) {
    }

    public void onPauseReport(Activity activity) {
    }

    public void onRegisterReport(Activity activity) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onOrderReport(PayParams payParams, boolean isSuccess) {
    }

    public void onPayReport(PayParams payParams, String payChannel, boolean isSuccess) {
    }

    public void onEventReport(String event) {
    }
}
