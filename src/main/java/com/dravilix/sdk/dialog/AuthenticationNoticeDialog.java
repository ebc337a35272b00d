/*
 * The real-name notice: explains the anti-addiction rule and opens AuthenticationDialog. It can
 * be closed only when canClose; closing answers listener.onFail().
 */
package com.dravilix.sdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dravilix.sdk.utils.Utils;

/**
 * CommonUtils opens this notice through ControlCenter with canClose false.
 */
public class AuthenticationNoticeDialog extends DialogFragment {

    private boolean mCanClose;
    private AuthenticationDialog.AuthenticationListener mListener;

    /** isTips_Pay：本 SDK 没有支付类提示，只有一种提示文字 */
    public void setAuthenticationListener(Boolean canClose, Boolean isTips_Pay,
                                          AuthenticationDialog.AuthenticationListener listener) {
        // Must be called before show, because onCreateDialog reads mCanClose. Back-key cancel
        // follows the same flag through setCancelable.
        mCanClose = canClose;
        mListener = listener;
        setCancelable(canClose);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = Utils.createDialog(getActivity(), "dravilix_dialog_auth_notice");
        View close = Utils.findView(dialog, "dravilix_btn_auth_close");
        close.setVisibility(mCanClose ? View.VISIBLE : View.GONE);
        // Uses cancel rather than dismiss so that onCancel runs and the listener hears onFail.
        close.setOnClickListener(v -> dialog.cancel());
        Utils.findView(dialog, "dravilix_btn_auth_go").setOnClickListener(v -> {
            // Each tap creates a new AuthenticationDialog with the same listener. The notice stays
            // open underneath until a successful submit closes it.
            AuthenticationDialog authDialog = new AuthenticationDialog();
            authDialog.setAuthenticationListener(mListener);
            authDialog.show(getFragmentManager(), "AuthenticationDialog");
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached only through a cancel, which needs canClose true.
        mListener.onFail();
    }
}
