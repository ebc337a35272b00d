/*
 * Stand-in for the FN platform SDK's pay listener.
 */
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String msg);
    void onCancel();
}
