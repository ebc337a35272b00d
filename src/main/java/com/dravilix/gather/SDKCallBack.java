/*
 * The game's listener, given to API.initSDK: every result the SDK answers arrives here, on the
 * main thread.
 */
package com.dravilix.gather;

public interface SDKCallBack {

    /** initSDK 完成 */
    void onInitSuccess();

    /** 登录完成（含实名认证流程），user 为当前用户 */
    void onLoginSuccess(SDKUser user);

    /** 已注销 */
    void onLogout();

    /**
     * 支付结果
     * @param paid 服务器确认已支付
     * @param msg 服务器的说明（或网络错误）
     */
    void onPayResult(boolean paid, String msg);

    /** 退出确认：exit 为 true 表示玩家确认退出 */
    void onExitResult(boolean exit);
}
