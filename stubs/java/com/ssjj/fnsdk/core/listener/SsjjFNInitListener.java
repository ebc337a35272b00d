/*
 * Stand-in for the FN platform SDK's init listener.
 */
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onFailed(String msg);
    void onSucceed();
}
