/*
 * Connects API to the dravilix account SDK: keeps the game's Activity and callback, reads the
 * channel and server settings from meta-data, loads the report plug-in and answers init, login,
 * logout, pay and exit results to the game.
 */
package com.dravilix.gather.connect;

import android.app.Activity;
import android.content.Intent;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.SDKUser;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.fragmentdialog.ExitDiglogFragment;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.widget.ControlCenter;

/**
 * Process-wide singleton. Every result method calls mCallBack directly, so initSDK must run before
 * sdkLogin, yxOnAuthResult, sdkLogout, sdkExit or payResult; otherwise the callback is null and
 * those calls throw NullPointerException.
 */
public class ConnectSDK {

    private static ConnectSDK instance;
    private SDKCallBack mCallBack;
    private PayParams mPayParams;

    public static ConnectSDK getInstance() {
        if (instance == null) {
            instance = new ConnectSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKCallBack callBack) {
        SDK.getInstance().setContext(activity);
        mCallBack = callBack;
        BaseInfo.gApplicaitonContext = activity.getApplicationContext();
        // The integer meta-data is turned to text, so a missing YF_CHANNELID gives "0".
        // isOfficeWeb treats "1" as the official channel.
        BaseInfo.gChannelId = "" + CommonUtils.getIntFromMateData(activity, "YF_CHANNELID");
        // A missing YF_SERVER reaches BaseService.setServer as "".
        BaseService.setServer(CommonUtils.getStringFromMateData(activity, "YF_SERVER"));
        // The same adapter from LogReportUtils gets the application context first and then the
        // activity.
        LogReportUtils.getDefault().initReportOnAppCretea(BaseInfo.gApplicaitonContext);
        LogReportUtils.getDefault().initReportOnActCreate(activity);
        // Called synchronously, so the game hears init success before initSDK returns.
        mCallBack.onInitSuccess();
    }

    public void sdkLogin(Activity activity) {
        LoginControl.getInstance().login(activity, BaseInfo.gChannelId);
    }

    /** 登录（及实名认证）完成：由会话生成用户并通知游戏 */
    public void yxOnAuthResult() {
        // Builds the user from the session in BaseInfo.gSessionObj, so the login flow must have
        // stored it first. CommonUtils also calls this after a late authentication when no user is
        // set yet.
        LoginReturn session = BaseInfo.gSessionObj;
        SDKUser user = new SDKUser(session.getUid(), session.getUname(), session.getToken());
        SDK.getInstance().setSDKUser(user);
        LogReportUtils.getDefault().onLoginReport(session);
        mCallBack.onLoginSuccess(user);
    }

    public void sdkLogout(Activity activity) {
        // The user and session are cleared before onLogout, so SDK.getSDKUser() already returns
        // null inside the game's callback.
        SDK.getInstance().setSDKUser(null);
        BaseInfo.gSessionObj = new LoginReturn();
        // 防沉迷计时属于该会话，下次登录时重新开始
        CommonUtils.stopTimer();
        FloatView.getInstance().onDestroyFloatView();
        mCallBack.onLogout();
    }

    public void sdkExit(Activity activity) {
        // The exit dialog passes the player's choice straight to onExitResult and is shown under
        // the tag "退出确认".
        new ExitDiglogFragment(exit -> mCallBack.onExitResult(exit))
                .show(activity.getFragmentManager(), "退出确认");
    }

    public void sdkPay(Activity activity, PayParams payParams) {
        // Must be stored before ControlCenter.pay shows PayDialog, because PayDialog reads it
        // through getPayParams when it builds its view. It is kept until the next sdkPay.
        mPayParams = payParams;
        ControlCenter.getInstance().pay(activity);
    }

    public PayParams getPayParams() {
        return mPayParams;
    }

    /** PayDialog 的支付结果 */
    public void payResult(boolean paid, String msg) {
        mCallBack.onPayResult(paid, msg);
    }

    /** 官方渠道（YF_CHANNELID 为 1） */
    public boolean isOfficeWeb() {
        // Calling equals on the constant gives false, not an exception, while gChannelId is still
        // null before initSDK.
        return "1".equals(BaseInfo.gChannelId);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Removes the float view in the same way that logout does.
        FloatView.getInstance().onDestroyFloatView();
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPause(Activity activity) {
        // Only pause and resume reach the report plug-in; the other lifecycle hooks here are
        // empty.
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onResume(Activity activity) {
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
