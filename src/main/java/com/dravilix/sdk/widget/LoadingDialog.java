/*
 * Builds and shows a full-screen loading dialog whose layout, message view and theme are looked up
 * by resource name through Utils.addRInfo. The static overloads share one static mLoadingDialog
 * slot: each call first cancels the dialog it holds, and cancelDialogForLoading closes whatever
 * that slot holds. An instance keeps its own mCustomLoadingDialog, shown as a system alert window
 * and closed by cancelCustomDialogForLoading.
 */
package com.dravilix.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;

public class LoadingDialog {
    /**
     * Holds only the dialog most recently shown by a static overload; one slot is shared by all
     * callers in the process.
     */
    private static Dialog mLoadingDialog;

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog showDialogForLoading(Context ct, String msg,boolean flag) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(ct).inflate(Utils.addRInfo(ct,"layout","dravilix_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(Utils.addRInfo(ct,"id","tv_loadview_msg"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(ct, Utils.addRInfo(ct,"style","_CustomDialog"));
        mLoadingDialog.setCancelable(flag);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog showDialogForLoading(Context ct, String msg,boolean flag,DialogInterface.OnDismissListener onDismissListener) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(ct).inflate(Utils.addRInfo(ct,"layout","dravilix_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(Utils.addRInfo(ct,"id","tv_loadview_msg"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(ct, Utils.addRInfo(ct,"style","_CustomDialog"));
        mLoadingDialog.setCancelable(flag);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        // The dismiss listener is attached right after show(); it still fires on any later
        // dismissal.
        mLoadingDialog.setOnDismissListener(onDismissListener);
        return mLoadingDialog;
    }

    /**
     * The Activity overloads resolve resources without passing a context and are always cancelable
     * by the back key; this one shows a fixed loading text.
     */
    public static Dialog showDialogForLoading(Activity context) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(
                Utils.addRInfo("layout","dravilix_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(Utils.addRInfo("id","tv_loadview_msg"));
        loadingText.setText("加载中...");
        mLoadingDialog = new Dialog(context, Utils.addRInfo("style","_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static Dialog showDialogForLoading(Activity context, String msg) {
        cancelDialogForLoading();
        View view = LayoutInflater.from(context).inflate(Utils.addRInfo("layout","dravilix_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(Utils.addRInfo("id","tv_loadview_msg"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(context, Utils.addRInfo("style","_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        // The reference is checked again inside the try and cleared in finally, so even if cancel
        // throws, the slot is emptied and a second call does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            try {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.cancel();
                }
            } catch (Exception exception) {
                // ignore failures while cancelling
            }finally {
                mLoadingDialog = null;
            }
    }

    /**
     * Per-instance dialog, separate from the static slot, so cancelDialogForLoading never closes
     * it.
     */
    private Dialog mCustomLoadingDialog;

    public Dialog showCustomDialogForLoading(Activity activity) {
        initCustomDiaLoading(activity, "加载中...");
        return mCustomLoadingDialog;
    }

    public Dialog showCustomDialogForLoading(Activity activity, String msg) {
        initCustomDiaLoading(activity, msg);
        return mCustomLoadingDialog;
    }

    private void initCustomDiaLoading(Activity activity, String msg) {
        View view = LayoutInflater.from(activity).inflate(Utils.addRInfo("layout","dravilix_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(Utils.addRInfo("id","tv_loadview_msg"));
        loadingText.setText(msg);
        mCustomLoadingDialog = new Dialog(activity, Utils.addRInfo("style","_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        // The window type is set before show(), so the dialog is added as a TYPE_SYSTEM_ALERT
        // window instead of inside the activity's own window.
        mCustomLoadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }

    public void cancelCustomDialogForLoading() {
        // The field is not cleared here, so repeated calls cancel the same, already cancelled
        // dialog again.
        if (mCustomLoadingDialog != null)
            mCustomLoadingDialog.cancel();
    }
}
