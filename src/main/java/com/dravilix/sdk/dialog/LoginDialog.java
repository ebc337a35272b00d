/*
 * The login dialog: account and password fields, a login button and a register button.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;

/**
 * Both buttons share the empty check. Login goes straight to ControlCenter.autoLogin. Register
 * first creates the account with do=register and, only on success, passes the same account and
 * password to ControlCenter.registerSuccess.
 */
public class LoginDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Dialog dialog = Utils.createDialog(activity, "dravilix_dialog_login");
        final EditText etAccount = Utils.findView(dialog, "dravilix_et_account");
        final EditText etPassword = Utils.findView(dialog, "dravilix_et_password");

        Utils.findView(dialog, "dravilix_btn_login").setOnClickListener(v -> {
            // Trimming drops leading and trailing spaces, so an entry of only spaces counts as
            // empty.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            if (isEmpty(activity, account, password)) {
                return;
            }
            // The loading dialog is shown only for login, not for register.
            LoadingDialog.showDialogForLoading(activity, "登录中...");
            ControlCenter.getInstance().autoLogin(activity, account, password, true, BaseInfo.gChannelId);
        });

        Utils.findView(dialog, "dravilix_btn_register").setOnClickListener(v -> {
            // These values are captured at tap time, so the callback that runs after the server
            // answers uses them even if the player edits the fields in the meantime.
            final String account = etAccount.getText().toString().trim();
            final String password = etPassword.getText().toString().trim();
            if (isEmpty(activity, account, password)) {
                return;
            }
            SDKHttpUtils.getInstance().postBASE_URL().addDo("register")
                    .addParams("uname", account)
                    .addParams("pwd", password)
                    .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {

                @Override
                protected void onNext(BaseData result) {
                    // The registration goes to the report plug-in before registerSuccess continues
                    // the flow.
                    LogReportUtils.getDefault().onRegisterReport(activity);
                    ControlCenter.getInstance().registerSuccess(activity, account, password, true, BaseInfo.gChannelId);
                }

                @Override
                protected void onError(int ret, String msg) {
                    // A refused registration shows the server's message and leaves the dialog open
                    // for another try.
                    ToastUtils.toastShow(activity, msg);
                }
            });
        });
        return dialog;
    }

    /** 账号或密码为空时提示玩家 */
    private static boolean isEmpty(Activity activity, String account, String password) {
        // TextUtils.isEmpty is true for both null and "".
        boolean empty = TextUtils.isEmpty(account) || TextUtils.isEmpty(password);
        if (empty) {
            ToastUtils.toastShow(activity, "账号和密码不能为空");
        }
        return empty;
    }
}
