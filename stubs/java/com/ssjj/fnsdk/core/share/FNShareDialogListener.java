/*
 * Stand-in for the FN platform SDK's share dialog listener.
 */
package com.ssjj.fnsdk.core.share;

public interface FNShareDialogListener {
    void onClickShareTo(String shareTo, FNShareItem item);
    void onShowSucc(FNShareItem item);
    void onShowFail(FNShareItem item, String msg);
    void onCancel(FNShareItem item);
}
