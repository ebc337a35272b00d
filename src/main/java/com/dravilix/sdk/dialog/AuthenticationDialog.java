/*
 * Real-name authentication: name and id number are sent to the server (do=auth); success marks
 * the session authenticated (fcm "1"), closes the notice and answers onSuccess.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.EditText;

import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;

/**
 * AuthenticationNoticeDialog shows this dialog and passes on its own listener. The dialog stays
 * open while the server refuses, so the player can correct the fields and submit again.
 */
public class AuthenticationDialog extends DialogFragment {

    public interface AuthenticationListener {
        void onSuccess();

        void onFail();
    }

    /**
     * Set by the notice before show. onNext calls it without a null check, so it must be set
     * before a submit can succeed.
     */
    private AuthenticationListener mListener;

    public void setAuthenticationListener(AuthenticationListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Dialog dialog = Utils.createDialog(activity, "dravilix_dialog_auth");
        final EditText etName = Utils.findView(dialog, "dravilix_et_realname");
        final EditText etIdCard = Utils.findView(dialog, "dravilix_et_idcard");
        // The fields are read and trimmed at tap time, and uid and uname come from the current
        // session. Nothing checks locally for empty fields; the server's answer decides.
        Utils.findView(dialog, "dravilix_btn_auth_submit").setOnClickListener(v ->
                SDKHttpUtils.getInstance().postBASE_URL().addDo("auth")
                        .addParams("uid", "" + BaseInfo.gSessionObj.getUid())
                        .addParams("uname", BaseInfo.gSessionObj.getUname())
                        .addParams("name", etName.getText().toString().trim())
                        .addParams("idcard", etIdCard.getText().toString().trim())
                        .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {

                    @Override
                    protected void onNext(BaseData result) {
                        // The session is marked first, then this dialog and the notice close, and
                        // only then is the listener called, so the listener already sees fcm "1".
                        // Allowing state loss lets the answer close the dialog even if it arrives
                        // while the game is in the background.
                        BaseInfo.gSessionObj.setFcm("1");
                        dismissAllowingStateLoss();
                        ControlCenter.getInstance().closeAuthenticationNoticeDialog();
                        mListener.onSuccess();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // On failure the player sees only a toast with the server's message; the
                        // listener is not called.
                        ToastUtils.toastShow(activity, msg);
                    }
                }));
        return dialog;
    }
}
