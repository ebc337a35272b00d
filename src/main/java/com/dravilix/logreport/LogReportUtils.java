/*
 * Holds the report plug-in: com.yx.logreport.LogReportSDK when it is in the build (loaded by
 * name), otherwise a plain LogReportAdapter that reports nothing.
 */
package com.dravilix.logreport;

import com.dravilix.sdk.utils.LogUtil;

public class LogReportUtils {

    private static final String PLUGIN_CLASS = "com.yx.logreport.LogReportSDK";
    private static LogReportAdapter sDefault;

    public static LogReportAdapter getDefault() {
        if (sDefault == null) {
            try {
                sDefault = (LogReportAdapter) Class.forName(PLUGIN_CLASS).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.i("no report plug-in: " + e);
                sDefault = new LogReportAdapter();
            }
        }
        return sDefault;
    }
}
