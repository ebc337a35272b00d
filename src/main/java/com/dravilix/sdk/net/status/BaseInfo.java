/*
 * Process-wide SDK state: the current session, the channel id and the application context.
 */
package com.dravilix.sdk.net.status;

import android.content.Context;

import com.dravilix.sdk.net.model.LoginReturn;

public class BaseInfo {

    /** 当前会话，登录前为空的 LoginReturn */
    public static LoginReturn gSessionObj = new LoginReturn();
    /** 渠道号（meta-data YF_CHANNELID），1 为官方渠道 */
    public static String gChannelId = "";
    public static Context gApplicaitonContext;
    /** ControlCenter.setScreenOrientation 的结果（ActivityInfo 常量） */
    public static int screenOrientation;
}
