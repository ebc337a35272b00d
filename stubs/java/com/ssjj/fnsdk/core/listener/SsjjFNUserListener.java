/*
 * Stand-in for the FN platform SDK's user state listener.
 */
package com.ssjj.fnsdk.core.listener;

import com.ssjj.fnsdk.core.entity.SsjjFNUser;

public interface SsjjFNUserListener {
    void onLoginCancel();
    void onLoginFailed(String msg);
    void onLoginSucceed(SsjjFNUser user);
    void onLogout();
    void onLogoutException(String msg);
    void onSwitchUser(SsjjFNUser user);
}
