/*
 * Stand-in for the Toutiao AppLog init config (an ad-report service this project cannot ship).
 */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "{aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig + ", enablePlay=" + enablePlay + "}";
    }
}
