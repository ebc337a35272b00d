/*
 * Answers of SwiAccountLoadingDialog.
 */
package com.dravilix.sdk.dialog.callback;

/**
 * Each method is called on the main thread, right after the loading screen has dismissed itself.
 */
public interface SwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
