/*
 * Addresses of the dravilix account server, derived at init from the YF_SERVER meta-data.
 */
package com.dravilix.sdk.net.service;

public class BaseService {

    /** 账号接口：注册、登录、实名认证、下单、支付（参数 do 区分） */
    public static String BASE_URL;
    /** 角色数据上报 */
    public static String BASE_DATAUP_URL;

    public static void setServer(String server) {
        BASE_URL = server + "/sdk/api.php";
        BASE_DATAUP_URL = server + "/sdk/role.php";
    }
}
