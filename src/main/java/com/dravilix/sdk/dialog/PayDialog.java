/*
 * The pay screen: shows the kept PayParams and, on the pay button, places the order (do=order)
 * and asks for payment (do=pay); both steps go to the report plug-in and the game hears the
 * result through SDKCallBack.onPayResult.
 */
package com.dravilix.sdk.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.OrderReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Utils;

/**
 * ControlCenter shows this dialog after ConnectSDK.sdkPay has stored the params. The pay button
 * chains two requests: the order id returned by do=order feeds do=pay. Each path through the
 * callbacks ends in exactly one call to finish.
 */
public class PayDialog extends DialogFragment {

    /**
     * A fixed pay type, sent as paytype and passed to onPayReport.
     */
    private static final String PAY_CHANNEL = "alipay";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built, so a later sdkPay does not change a dialog that is
        // already open. The params must not be null here.
        final PayParams params = ConnectSDK.getInstance().getPayParams();
        Dialog dialog = Utils.createDialog(getActivity(), "dravilix_dialog_pay");
        TextView product = Utils.findView(dialog, "dravilix_tv_pay_product");
        product.setText(params.getProductName());
        TextView price = Utils.findView(dialog, "dravilix_tv_pay_price");
        // Float concatenation: a price of 6 shows as "6.0元".
        price.setText(params.getPrice() + "元");
        // Each tap starts a separate order request.
        Utils.findView(dialog, "dravilix_btn_pay").setOnClickListener(v -> order(params));
        return dialog;
    }

    private void order(final PayParams params) {
        // uid and uname come from the current session, and the numbers are sent as text: a price
        // of 6 becomes "6.0" and an unset buyNum becomes "0".
        SDKHttpUtils.getInstance().postBASE_URL().addDo("order")
                .addParams("uid", "" + BaseInfo.gSessionObj.getUid())
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .addParams("productId", params.getProductId())
                .addParams("productName", params.getProductName())
                .addParams("price", "" + params.getPrice())
                .addParams("buyNum", "" + params.getBuyNum())
                .addParams("coinNum", "" + params.getCoinNum())
                .build().execute(new CallBackAdapter<OrderReturn>(OrderReturn.class) {

            @Override
            protected void onNext(OrderReturn result) {
                LogReportUtils.getDefault().onOrderReport(params, true);
                // The pay request starts only after the order succeeds, using the server's order
                // id.
                pay(params, result.getOrderid());
            }

            @Override
            protected void onError(int ret, String msg) {
                LogReportUtils.getDefault().onOrderReport(params, false);
                // An order failure skips the pay request; the game gets false and the server's
                // message.
                finish(false, msg);
            }
        });
    }

    private void pay(final PayParams params, String orderId) {
        SDKHttpUtils.getInstance().postBASE_URL().addDo("pay")
                .addParams("orderid", orderId)
                .addParams("paytype", PAY_CHANNEL)
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {

            @Override
            protected void onNext(BaseData result) {
                LogReportUtils.getDefault().onPayReport(params, PAY_CHANNEL, true);
                // The message from the pay response is passed on to the game.
                finish(true, result.getMsg());
            }

            @Override
            protected void onError(int ret, String msg) {
                LogReportUtils.getDefault().onPayReport(params, PAY_CHANNEL, false);
                finish(false, msg);
            }
        });
    }

    private void finish(boolean paid, String msg) {
        // The dialog closes before the game hears the result. Allowing state loss lets the answer
        // close it even if it arrives while the game is in the background.
        dismissAllowingStateLoss();
        ConnectSDK.getInstance().payResult(paid, msg);
    }
}
