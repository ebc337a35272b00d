/*
 * The login answer, kept as the session (BaseInfo.gSessionObj). on_auth 1 turns the real-name
 * check on; fcm "1" means the account is authenticated; force_time (seconds) is when
 * authentication becomes compulsory.
 */
package com.dravilix.sdk.net.model;

public class LoginReturn extends BaseData {

    private int uid;
    private String uname;
    private String token;
    private int on_auth;
    private String fcm;
    private long force_time;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getToken() {
        return token;
    }

    public int getOn_auth() {
        return on_auth;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public long getForce_time() {
        return force_time;
    }
}
