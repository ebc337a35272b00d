/*
 * Shows the account and password the player should keep, with an OK button.
 */
package com.dravilix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

/**
 * Builds the dialog from layout and view ids looked up by name at run time, shows the account and
 * password on separate lines, and closes when OK is pressed.
 */
public class RegisterQuickDialog {

    public static void startDialog(Context context, String account, String password) {
        final Dialog dialog = Utils.createDialog(context, "dravilix_dialog_register_quick");
        TextView info = Utils.findView(dialog, "dravilix_tv_quick_info");
        info.setText("账号：" + account + "\n密码：" + password + "\n请牢记您的账号和密码");
        Utils.findView(dialog, "dravilix_btn_quick_ok").setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
