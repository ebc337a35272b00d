/*
 * "Logging in" screen of the saved account (argument "name"): after a short delay it calls
 * timeOutLogin; its switch button calls swiAccount instead.
 */
package com.dravilix.sdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dravilix.sdk.dialog.callback.SwiAccountCallBack;
import com.dravilix.sdk.utils.Utils;

public class SwiAccountLoadingDialog extends DialogFragment {

    /**
     * Milliseconds before the timeout fires: 2000 gives the player two seconds to press the switch
     * button.
     */
    private static final long DELAY = 2000;
    private SwiAccountCallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper. It dismisses the screen first and then calls timeOutLogin, so
     * setSwiAccountCallBack must have been called before the delay ends.
     */
    private final Runnable mTimeOut = () -> {
        dismissAllowingStateLoss();
        mCallBack.timeOutLogin();
    };

    public void setSwiAccountCallBack(SwiAccountCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = Utils.createDialog(getActivity(), "dravilix_dialog_swiaccountloading");
        TextView text = Utils.findView(dialog, "dravilix_tv_loading_text");
        // Needs arguments that hold "name", because getArguments() is null when the fragment was
        // given none.
        text.setText(getArguments().getString("name") + " 登录中...");
        Utils.findView(dialog, "dravilix_btn_swiaccount").setOnClickListener(v -> {
            // Removing the pending timeout before answering keeps the two callbacks apart: a press
            // within the delay leads to swiAccount alone.
            mHandler.removeCallbacks(mTimeOut);
            dismissAllowingStateLoss();
            mCallBack.swiAccount();
        });
        // The timer starts when the dialog is built, so each call of onCreateDialog posts its own
        // timeout.
        mHandler.postDelayed(mTimeOut, DELAY);
        return dialog;
    }
}
