/*
 * Asks the player to confirm leaving the game (two buttons); the answer goes to the ExitListener.
 */
package com.dravilix.sdk.fragmentdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class ExitDiglogFragment extends DialogFragment {

    public interface ExitListener {
        /** exit 为 true 表示确认退出 */
        void onExitResult(boolean exit);
    }

    private final ExitListener mListener;

    public ExitDiglogFragment(ExitListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> mListener.onExitResult(true))
                .setNegativeButton("取消", (dialog, which) -> mListener.onExitResult(false))
                .create();
    }
}
