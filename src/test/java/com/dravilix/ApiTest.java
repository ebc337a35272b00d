/*
 * The rest of API as a game calls it: exit, role data, pay, orientation, lifecycle, deeplink,
 * loading dialogs and the Toutiao report plug-in, against the server stand-in.
 */
package com.dravilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.UserExtraData;
import com.dravilix.logreport.LogReportAdapter;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.API;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test drives the public API against the inherited test server and activity, then checks the
 * requests the server received, the dialogs shown, the results list and the captured output.
 */
public class ApiTest extends SdkTestSupport {

    /**
     * The path the report plug-in posts to; server.received(REPORT) lists its steps in arrival
     * order.
     */
    private static final String REPORT = "/sdk/toutiao.php";

    /**
     * The positive button must answer true and the negative false, each passed once to the
     * listener in click order.
     */
    @Test
    public void exitAsksAndPassesEachAnswer() {
        List<Boolean> answers = new ArrayList<>();
        API.getInstance().exit(activity, answers::add);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        API.getInstance().exit(activity, answers::add);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(true, false), answers);

        // The one-argument exit has no listener, so its answer is expected as the second entry of
        // results, "exit:true".
        API.getInstance().exit(activity);
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("exit:true", results.get(1));
    }

    /**
     * Data type 6 is refused with an error toast. The later count of one role.php post shows that
     * nothing was sent for it.
     */
    @Test
    public void submitExtendDataChecksTypeAndSendsTheUser() throws Exception {
        UserExtraData data = new UserExtraData();
        data.setDataType(6);
        data.setRoleName("勇者");
        API.getInstance().submitExtendData(activity, data);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error datatype:6!"));
        data.setDataType(0);
        API.getInstance().submitExtendData(activity, data);
        waitFor(() -> server.received("/sdk/role.php").size() == 1);
        Map<String, String> role = server.received("/sdk/role.php").get(0);
        assertEquals("0", role.get("dataType"));
        assertEquals("勇者", role.get("roleName"));
        // Before login, the user fields are sent as "nologin".
        assertEquals("nologin", role.get("userid"));
        assertEquals("nologin", role.get("uname"));

        // The server answers logins with on_auth 0, which per LoginReturn leaves the real-name
        // check off.
        server.setOnAuth(0);
        String account = registerAndLogin();
        data.setDataType(5);
        API.getInstance().submitExtendData(activity, data);
        waitFor(() -> server.received("/sdk/role.php").size() == 2);
        role = server.received("/sdk/role.php").get(1);
        assertEquals("5", role.get("dataType"));
        // After login, the session's uid and the account name replace "nologin".
        assertEquals("" + BaseInfo.gSessionObj.getUid(), role.get("userid"));
        assertEquals(account, role.get("uname"));
    }

    @Test
    public void payShowsTheProductAndAnswersTheUnpaidResult() throws Exception {
        server.setOnAuth(0);
        registerAndLogin();
        // A price of 0 opens no pay dialog, so no fragment exists under the tag.
        API.getInstance().pay(activity, params(0));
        assertNull(fragment("logindialog"));

        API.getInstance().pay(activity, params(6));
        Dialog pay = dialog("logindialog"); // ControlCenter adds PayDialog under this tag
        // The product name is shown, and the price with one decimal and 元: 6 becomes "6.0元".
        assertEquals("60钻石", text(pay, "dravilix_tv_pay_product"));
        assertEquals("6.0元", text(pay, "dravilix_tv_pay_price"));
        click(pay, "dravilix_btn_pay");
        waitFor(() -> results.size() == 3);
        // The pay result is the third entry: false, with the server's unpaid message.
        assertEquals("pay:false:订单未支付", results.get(2));
        // The order request carries the product, the count and the session uid. The pay request
        // then uses the order id D1 returned by the server.
        Map<String, String> order = server.received("order").get(0);
        assertEquals("gem60", order.get("productId"));
        assertEquals("1", order.get("buyNum"));
        assertEquals("100", order.get("coinNum"));
        assertEquals(order.get("uid"), "" + BaseInfo.gSessionObj.getUid());
        assertEquals("D1", server.received("pay").get(0).get("orderid"));
        // Polled because the purchase event is logged only after the network answer arrives.
        waitFor(() -> out().contains("[AppLog] purchase [60钻石, 60钻石, gem60, 1, alipay, RMB, true, 6]"));
        assertNull(fragment("logindialog"));
    }

    @Test
    public void setScreenOrientationMapsToSensorModes() {
        // Argument i of setScreenOrientation maps to expected[i]: 0 is sensor portrait, 1 sensor
        // landscape and 2 the free sensor.
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR};
        for (int i = 0; i < 3; i++) {
            API.getInstance().setScreenOrientation(i);
            assertEquals(expected[i], BaseInfo.screenOrientation);
        }
    }

    @Test
    public void pauseAndResumeHideAndShowTheFloatViewAndReachThePlugin() throws Exception {
        server.setOnAuth(0);
        registerAndLogin();
        // onPause hides the float view and onResume shows it again. Both calls also reach the
        // report plug-in, seen under the "jrtt" log tag.
        API.getInstance().onPause(activity);
        assertEquals(View.GONE, floatView().getVisibility());
        API.getInstance().onResume(activity);
        assertEquals(View.VISIBLE, floatView().getVisibility());
        assertTrue(ShadowLog.getLogsForTag("jrtt").stream().anyMatch(l -> l.msg.endsWith("onPauseReport")));
        assertTrue(ShadowLog.getLogsForTag("jrtt").stream().anyMatch(l -> l.msg.endsWith("onResumeReport")));
    }

    @Test
    public void firstActivityCallsReachYsdkOnlyOnChannel6() {
        // A second activity lets the test see which activity gets finished.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        API.getInstance().onFirstActivityCreate(activity);
        API.getInstance().onFirstActivityCreate(second);
        API.getInstance().onFirstActivityNewIntent(new Intent());
        API.getInstance().onFirstActivityResume(activity);
        // On the default channel these calls reach no channel-6 plug-in: no activity is finished
        // and no plug-in output appears.
        assertFalse(second.isFinishing());
        assertFalse(out().contains("[YSDK]"));

        Bundle meta = metaData();
        // Changing YF_CHANNELID in this bundle changes what the SDK reads. The finally block
        // restores channel 1 for later tests.
        meta.putInt("YF_CHANNELID", 6);
        try {
            API.getInstance().onFirstActivityCreate(activity);
            assertTrue(out().contains("[YSDK] onCreate"));
            API.getInstance().onFirstActivityCreate(second);
            // On channel 6, a create call for another first activity finishes that new activity
            // and leaves the earlier one running.
            assertTrue(second.isFinishing());
            assertFalse(activity.isFinishing());
            API.getInstance().onFirstActivityNewIntent(new Intent("next"));
            assertTrue(out().contains("[YSDK] handleIntent Intent { act=next }"));
            API.getInstance().onFirstActivityResume(activity);
            assertTrue(out().contains("[YSDK] onResume"));
        } finally {
            meta.putInt("YF_CHANNELID", 1);
        }
    }

    @Test
    public void deeplinkAndAuthenticationNotice() {
        ControlCenter cc = ControlCenter.getInstance();
        Handler popup = ReflectionHelpers.getField(cc, "popupHandler");
        // type=x is not a number, so the deeplink logs "Uri Parse Error" and queues neither popup
        // message.
        cc.setDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("dravilix://open?os=1&type=x")));
        assertFalse(popup.hasMessages(0) || popup.hasMessages(1));
        assertTrue(ShadowLog.getLogsForTag("dravilix").stream().anyMatch(l -> l.msg.equals("Uri Parse Error")));
        cc.setDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("dravilix://open?os=1&type=1")));
        // type=1 queues both message 0 and message 1 on popupHandler.
        assertTrue(popup.hasMessages(0) && popup.hasMessages(1));

        cc.authentication(true, false, null);
        assertTrue(dialog("AuthenticationNoticeDialog").isShowing());
        cc.closeAuthenticationNoticeDialog();
        assertNull(fragment("AuthenticationNoticeDialog"));
        // A second close, with no notice shown, must not throw.
        cc.closeAuthenticationNoticeDialog();
    }

    @Test
    public void loadingDialogsShowTheirTextAndClose() {
        // The third argument sets the cancelable flag. cancelDialogForLoading dismisses the open
        // dialogs and runs the given dismiss listener.
        Dialog d = LoadingDialog.showDialogForLoading(activity, "a", false);
        assertEquals("a", text(d, "tv_loadview_msg"));
        assertFalse(shadowOf(d).isCancelable());
        boolean[] dismissed = {false};
        Dialog d2 = LoadingDialog.showDialogForLoading(activity, "b", true, x -> dismissed[0] = true);
        assertTrue(shadowOf(d2).isCancelable());
        LoadingDialog.cancelDialogForLoading();
        idle();
        assertTrue(dismissed[0]);
        assertFalse(d.isShowing());
        // Without a message, the text defaults to "加载中...".
        d = LoadingDialog.showDialogForLoading(activity);
        assertEquals("加载中...", text(d, "tv_loadview_msg"));
        d2 = LoadingDialog.showDialogForLoading(activity, "c");
        assertEquals("c", text(d2, "tv_loadview_msg"));
        LoadingDialog.cancelDialogForLoading();
        assertFalse(d2.isShowing());

        // An instance keeps its own dialog, which only cancelCustomDialogForLoading closes.
        LoadingDialog loading = new LoadingDialog();
        assertEquals("加载中...", text(loading.showCustomDialogForLoading(activity), "tv_loadview_msg"));
        d = loading.showCustomDialogForLoading(activity, "d");
        assertEquals("d", text(d, "tv_loadview_msg"));
        loading.cancelCustomDialogForLoading();
        assertFalse(d.isShowing());
    }

    @Test
    public void reportStepsCarryTheirFields() throws Exception {
        server.setOnAuth(0);
        String account = registerAndLogin();
        API.getInstance().pay(activity, params(6.5f));
        click(dialog("logindialog"), "dravilix_btn_pay");
        waitFor(() -> server.received(REPORT).size() == 4);
        List<Map<String, String>> steps = server.received(REPORT);
        // Steps 0 and 1 carry money 0 and no user name; steps 2 and 3 carry the payment with 6.5
        // sent as "6" and the logged-in account.
        String[][] expected = {{"0", "0", ""}, {"1", "0", ""}, {"2", "6", account}, {"3", "6", account}};
        for (int i = 0; i < 4; i++) {
            Map<String, String> step = steps.get(i);
            assertEquals(expected[i][0], step.get("step"));
            assertEquals(expected[i][1], step.get("money"));
            assertEquals(expected[i][2], step.get("uname"));
            // tt_id, package name and platform are the same in every step.
            assertEquals("164783", step.get("tt_id"));
            assertEquals("com.zenrivo.unity", step.get("packagename"));
            assertEquals("1", step.get("platform"));
        }

        // A 5.99 payment adds no report step: the count stays at 4 after the result arrives.
        API.getInstance().pay(activity, params(5.99f));
        click(dialog("logindialog"), "dravilix_btn_pay");
        waitFor(() -> results.size() == 4);
        settle();
        assertEquals(4, server.received(REPORT).size());
    }

    @Test
    public void reportEventsFollowAnyAnswerButRet2() throws Exception {
        LogReportAdapter report = LogReportUtils.getDefault();
        PayParams params = params(6);
        // Starts at 1 for the step already sent at init; each round adds three reports.
        int sent = 1; // step 0 of init
        // The three logged events must appear after ret 0 and ret 1 but not after ret 2.
        for (int ret : new int[]{0, 2, 1}) {
            server.setReportRet(ret);
            report.onRegisterReport(activity);
            report.onOrderReport(params, true);
            report.onPayReport(params, "alipay", true);
            sent += 3;
            int expected = sent;
            waitFor(() -> server.received(REPORT).size() == expected);
            settle();
            String out = out();
            assertEquals(ret != 2, out.contains("[AppLog] register [dravilix, true]"));
            assertEquals(ret != 2, out.contains("[AppLog] checkOut [钻石, 60钻石, gem60, 1, true, 60钻石, RMB, true, 6]"));
            assertEquals(ret != 2, out.contains("[AppLog] purchase [60钻石, 60钻石, gem60, 1, alipay, RMB, true, 6]"));
            // Clearing the output lets each round check only its own events.
            resetOut();
        }
        server.stop(); // a failed connection is no ret 2 either
        try {
            report.onRegisterReport(activity);
            waitFor(() -> out().contains("[AppLog] register [dravilix, true]"));
        } finally {
            // Restarted in finally so later tests have a server even when waitFor fails.
            server.start();
        }
    }

    /**
     * Fixed product gem60 named 60钻石, bought once; only the price changes between tests.
     */
    private static PayParams params(float price) {
        PayParams p = new PayParams();
        p.setProductId("gem60");
        p.setProductName("60钻石");
        p.setProductDesc("钻石");
        p.setPrice(price);
        p.setBuyNum(1);
        return p;
    }
}
