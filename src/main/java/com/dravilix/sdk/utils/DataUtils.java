/*
 * Session time checks.
 */
package com.dravilix.sdk.utils;

import com.dravilix.sdk.net.status.BaseInfo;

public class DataUtils {

    /** 是否已到会话的强制实名认证时间（force_time，秒） */
    public static boolean isForceTime() {
        // Compares the current Unix time in seconds with force_time. Before login the session's
        // force_time is 0, so this returns true.
        return System.currentTimeMillis() / 1000 >= BaseInfo.gSessionObj.getForce_time();
    }
}
