/*
 * Stand-in for the FN platform SDK's share result listener.
 */
package com.ssjj.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);
    void onFail(FNShareItem item, String msg);
    void onCancel(FNShareItem item);
}
