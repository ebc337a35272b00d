/*
 * Acts as the single entry point that game code calls for payment, login, screen orientation,
 * deeplinks and identity prompts, mostly by forwarding to shared SDK objects. One lazily created
 * instance keeps the dialogs it last opened, so closing a prompt reaches only the one most
 * recently shown. Session data is read from SDK.getInstance() and BaseInfo statics rather than
 * kept here, and setScreenOrientation writes its result into BaseInfo for other screens to read.
 * Deeplink handling only schedules delayed messages on popupHandler.
 */
package com.dravilix.sdk.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.API;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.dialog.AuthenticationNoticeDialog;
import com.dravilix.sdk.dialog.PayDialog;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.LogUtil;

/**
 * 接口控制管理类
 */
public class ControlCenter {

    private static ControlCenter instance;

    /**
     * Plain flag exposed through isContinue() and setContinue(); nothing in this class reads it,
     * so callers decide what it means.
     */
    private boolean isContinue = true;
    private PayDialog payDialog;
    private Activity mActivity;
    public boolean isContinue() {
        return isContinue;
    }
    /**
     * Delay before message 1 is posted after a matching deeplink: 30 * 60 * 1000 = 1,800,000 ms.
     */
    private int showDeeplinkFloatTime = 30*60*1000;//time is 30 min
    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    private static final String TAG = "ControlCenter";

    private AuthenticationNoticeDialog authenticationNoticeDialog;

    /**
     * Creates the instance on the first call; every later call returns that same object, together
     * with its dialog fields.
     */
    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * 是否已经登录
     *
     * @param context
     * @return
     */
    public boolean isLogin(Context context) {
        String uid = API.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return true;
    }

    //支付入口
    public void pay(Activity activity) {
        LogUtil.e("pay");
        // Nothing is shown when no pay parameters are set or their price is zero, so the dialog
        // never opens for an empty order.
        if (ConnectSDK.getInstance().getPayParams() == null || ConnectSDK.getInstance()
                .getPayParams().getPrice() == 0) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // The previous reference is dropped first, so every call builds a fresh PayDialog instead
        // of reusing one.
        if(payDialog != null) {
            payDialog = null;
        }
        if (payDialog == null) {
            payDialog = new PayDialog();
        }
        if (payDialog != null && !payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the transaction being lost if that state is restored.
            fm.beginTransaction().add(payDialog, "logindialog").commitAllowingStateLoss();
        }
    }

    public void setScreenOrientation(int screenOrientation) {
        // Maps the caller's code to a sensor-driven orientation: 0 gives SENSOR_PORTRAIT, 1 gives
        // SENSOR_LANDSCAPE, and any other value, such as 2, gives free SENSOR rotation.
        switch (screenOrientation) {
            case 0://竖屏
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 1://横屏
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        BaseInfo.screenOrientation = screenOrientation;
    }

    /**
     * 登录
     * @param context
     * @param account
     * @param password
     * @param isInput
     * @param channelId 渠道参数
     */
    public void autoLogin(final Context context, String account, String password, boolean isInput,
                          String channelId) {
        LoginControl.getInstance().startAutoLogin(context, account, password, isInput,
                channelId);
    }

    /**
     * 客户端获取token值 有可能为空
     * @param context
     * @return
     */
    public String getSessionId(Context context) {
        String sessionId = null;
        // Returns null when isLogin is false or no SDK user exists; otherwise it returns that
        // user's token, which may itself be empty.
        boolean isLogin = isLogin(context);
        if (isLogin) {
            if (SDK.getInstance().getSDKUser() != null) {
                sessionId = SDK.getInstance().getSDKUser().getToken();
            }
        }
        return sessionId;
    }

    /**
     * 获取游戏用户的ID
     * @return
     */
    public String getUserID() {
        String uid = null;
        // The null check is on the SDK user, but the value comes from BaseInfo.gSessionObj; the
        // result is that uid as text, or null when there is no SDK user.
        if (SDK.getInstance().getSDKUser() != null) {
            uid = "" + BaseInfo.gSessionObj.getUid();
        }
        return uid;
    }

    /**
     * 获取Yunfan接口的版本号
     */
    public String getVersion() {
        return "1.0.1";
    }

    /**
     * 注册成功后，执行自动登录的动作
     * @param context
     * @param account
     * @param password
     * @param isInput
     * @param channelId
     */
    public void registerSuccess(Context context, String account, String password, boolean isInput,
                                String channelId) {
        // Registration reuses the same auto-login path with the credentials that were just
        // created.
        autoLogin(context, account, password, isInput, channelId);
    }

    /**
     * 设置deeplink
     * @param intent
     */
    public void setDeeplink(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            LogUtil.i(data.toString() + ":" + data.getHost());
            try {
                // Both query parameters must parse as integers; a missing or non-numeric os or
                // type throws, is caught below, and the intent is only logged.
                int os = Integer.valueOf(data.getQueryParameter("os"));
                int type = Integer.valueOf(data.getQueryParameter("type"));
                LogUtil.i("dispatchUri" + "os:" + os + "type:" + type);
                // Only os=1 with type=1 schedules work: message 0 after 1000 ms and message 1
                // after showDeeplinkFloatTime, so ?os=1&type=1 posts at 1 s and again at 30 min.
                if(os == 1 && type == 1) {
                    popupHandler.sendEmptyMessageDelayed(0,1000);
                    popupHandler.sendEmptyMessageDelayed(1,showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                LogUtil.e("Uri Parse Error");
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the singleton; it receives deeplink messages 0 and 1.
     */
    private Handler popupHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * ****************************认证接口
     * @param canClose true 可以关闭， false不可关闭
     * @param isTips_Pay 是否类似支付弹窗
     * @param listener 回调
     */
    public void authentication(Boolean canClose, Boolean isTips_Pay, AuthenticationDialog.AuthenticationListener listener){
        // Each call builds a new notice dialog and overwrites the field, so
        // closeAuthenticationNoticeDialog acts only on the latest one.
        authenticationNoticeDialog = new AuthenticationNoticeDialog();

        authenticationNoticeDialog.setAuthenticationListener(canClose,isTips_Pay,listener);

        // Shown through the fragment manager of SDK.getInstance().getContext(), not of a
        // caller-supplied activity.
        authenticationNoticeDialog.show(SDK.getInstance().getContext().getFragmentManager() ,
                "AuthenticationNoticeDialog");
    }

    /**
     * 关闭认证提示弹窗
     */
    public void closeAuthenticationNoticeDialog(){
        // Dismisses only while the latest notice dialog is on screen (it has no dialog before it is
        // created or once dismissed); dismissAllowingStateLoss avoids failing after the activity
        // has saved its state.
        if(null != authenticationNoticeDialog && null != authenticationNoticeDialog.getDialog()
                && authenticationNoticeDialog.getDialog().isShowing()){
            authenticationNoticeDialog.dismissAllowingStateLoss();
        }
    }
}
