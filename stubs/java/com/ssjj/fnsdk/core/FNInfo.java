/*
 * Stand-in for the FN platform SDK's device and channel info: each value is the answer
 * info.<name> (FNStandIn), "" when not given.
 */
package com.ssjj.fnsdk.core;

import android.content.Context;

public class FNInfo {
    public static String getValue(String name) {
        return FNStandIn.get("info." + name, "");
    }

    /**
     * The context is ignored and nothing is read from the device: the value is the info.deviceId
     * answer, or "" when it is unset.
     */
    public static String getDeviceId(Context context) {
        return getValue("deviceId");
    }

    public static String getDeviceName() {
        return getValue("deviceName");
    }

    public static String getDeviceType() {
        return getValue("deviceType");
    }

    public static String getFNChannel() {
        return getValue("fnChannel");
    }

    public static String getFNGid() {
        return getValue("fnGid");
    }

    public static String getFNPTag() {
        return getValue("fnPTag");
    }

    public static String getFNPid() {
        return getValue("fnPid");
    }

    public static String getRawFNPTag() {
        return getValue("rawFNPTag");
    }

    public static String getRawFNPid() {
        return getValue("rawFNPid");
    }

    public static String getSYChannel() {
        return getValue("syChannel");
    }
}
