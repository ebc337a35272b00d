/*
 * Resource lookup by name (the SDK ships no R class), a saved string, and the plain dialog
 * every SDK screen is built on.
 */
package com.dravilix.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravilix.sdk.net.status.BaseInfo;

public class Utils {

    public static int addRInfo(String type, String name) {
        return addRInfo(BaseInfo.gApplicaitonContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    /** 以 _CustomDialog 样式和指定布局创建对话框 */
    public static Dialog createDialog(Context context, String layout) {
        Dialog dialog = new Dialog(context, addRInfo(context, "style", "_CustomDialog"));
        dialog.setContentView(addRInfo(context, "layout", layout));
        return dialog;
    }

    public static <T extends View> T findView(Dialog dialog, String id) {
        return dialog.findViewById(addRInfo(dialog.getContext(), "id", id));
    }
}
