/*
 * Stand-in for the FN platform SDK's main entry point (sign-in, billing, platform pages). It is
 * not the platform: it prints each call with its values and answers from FNStandIn. init answers
 * onSucceed; login and switchUser answer the user login.name, login.uid, login.ext; logout answers
 * onLogout; pay answers onFailed, for no payment is ever made here; showExitDialog shows a real
 * two-button dialog and answers the button pressed.
 */
package com.ssjj.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjj.fnsdk.platform.FNConfig;

public class SsjjFNSDK {
    private static SsjjFNSDK instance;
    private SsjjFNUserListener userListener;

    public static SsjjFNSDK getInstance() {
        if (instance == null) {
            instance = new SsjjFNSDK();
        }
        return instance;
    }

    /**
     * Answers onSucceed at once, without contacting any platform; the FNConfig ids come from the
     * config.* answers, or "" when they are unset.
     */
    public void init(Activity activity, SsjjFNInitListener listener) {
        FNStandIn.print("init");
        FNConfig.fn_platformId = FNStandIn.get("config.fn_platformId", "");
        FNConfig.fn_platformTag = FNStandIn.get("config.fn_platformTag", "");
        FNConfig.fn_gameId = FNStandIn.get("config.fn_gameId", "");
        listener.onSucceed();
    }

    public boolean isSurportFunc(String funcName) {
        return FNStandIn.isSupported(funcName);
    }

    public void setSsjjFNUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    private SsjjFNUser user() {
        SsjjFNUser user = new SsjjFNUser();
        user.name = FNStandIn.get("login.name", "");
        user.uid = FNStandIn.get("login.uid", "");
        user.ext = FNStandIn.get("login.ext", "");
        return user;
    }

    /**
     * No sign-in screen opens: the user comes from the login.* answers and is passed back
     * synchronously, and nothing is answered when no user listener was set.
     */
    public void login(Activity activity) {
        FNStandIn.print("login");
        if (userListener != null) {
            userListener.onLoginSucceed(user());
        }
    }

    public void switchUser(Activity activity) {
        FNStandIn.print("switchUser");
        if (userListener != null) {
            userListener.onSwitchUser(user());
        }
    }

    public void logout(Activity activity) {
        FNStandIn.print("logout");
        if (userListener != null) {
            userListener.onLogout();
        }
    }

    /**
     * Never bills: it always answers onFailed at once, where the platform this stands in for would
     * run its payment flow.
     */
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        FNStandIn.print("pay", product);
        listener.onFailed("unpaid: no billing service here");
    }

    public void showExitDialog(Activity activity, SsjjFNParams params, final SsjjFNExitDialogListener listener) {
        FNStandIn.print("showExitDialog", params);
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        FNStandIn.print("invoke." + func, params);
        FNStandIn.answer(func, params, listener);
    }

    /**
     * Prints only: unlike the platform, it opens no user center, float bar, game center or forum
     * page.
     */
    public void showUserCenter(Activity activity) {
        FNStandIn.print("showUserCenter");
    }

    public void showFloatBar(Activity activity) {
        FNStandIn.print("showFloatBar");
    }

    public void hideFloatBar(Activity activity) {
        FNStandIn.print("hideFloatBar");
    }

    public void showGameCenter(Activity activity) {
        FNStandIn.print("showGameCenter");
    }

    public void showBBS(Activity activity) {
        FNStandIn.print("showBBS");
    }

    public void releaseSDK(Activity activity) {
        FNStandIn.print("releaseSDK");
    }

    public void setOauthData(Activity activity, String data) {
        FNStandIn.print("setOauthData", data);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        FNStandIn.print("logCreateRole", roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        FNStandIn.print("logEnterGame", roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logLoginFinish(String uid) {
        FNStandIn.print("logLoginFinish", uid);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        FNStandIn.print("logRoleLevel", roleLevel, serverId);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        FNStandIn.print("logSelectServer", roleLevel, userName, serverId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FNStandIn.print("onActivityResult", requestCode, resultCode);
    }

    public void onStart() {
        FNStandIn.print("onStart");
    }

    public void onResume() {
        FNStandIn.print("onResume");
    }

    public void onPause() {
        FNStandIn.print("onPause");
    }

    public void onStop() {
        FNStandIn.print("onStop");
    }

    public void onRestart() {
        FNStandIn.print("onRestart");
    }

    public void onNewIntent(Intent intent) {
        FNStandIn.print("onNewIntent");
    }

    public void onDestroy() {
        FNStandIn.print("onDestroy");
    }
}
