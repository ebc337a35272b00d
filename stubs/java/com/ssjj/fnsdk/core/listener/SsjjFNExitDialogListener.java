/*
 * Stand-in for the FN platform SDK's exit dialog listener.
 */
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onCancel();
    void onExit();
}
