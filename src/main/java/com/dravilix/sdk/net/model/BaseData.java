/*
 * Every answer of the account server: ret (1 = success) and msg.
 */
package com.dravilix.sdk.net.model;

public class BaseData {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
