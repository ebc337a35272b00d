/* Issue 3, jobs 1-5 and 14: start, method table, account, pay, platform pages, exit, restart. */
package com.zenrivo.unity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.zenrivo.BridgeCase;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Runs the Unity bridge under Robolectric through whole game flows. Each test starts MainActivity
 * and calls bridge functions by name with call. It then checks two recorded streams: the messages
 * sent to the game (msgs) and the FN SDK calls made (fnLines, or fn for one call's values). answer
 * sets what the SDK side reports back, so it must come before the call that reads it.
 */
public class GameFlowTest extends BridgeCase {
    /**
     * The twelve pay fields in the order the bridge reads them; the pay assertion maps them as
     * productName=pn, productDesc=pd, price=6, productCount=2, rate=10, productId=pid,
     * coinName=coin, serverId=s1, roleName=rn, roleId=r1, level=5, callbackInfo=cb.
     */
    private static final String[] ORDER = {"pn", "pd", "6", "2", "10", "pid", "coin", "s1", "rn", "r1", "5", "cb"};

    @Test
    public void startAndLifecycle() throws Exception {
        // Init puts these three answers in its success message, OnSDKInitSucceed&^#7$!@tag$!@9,
        // with $!@ between parameters.
        answer("config.fn_platformId", "7", "config.fn_platformTag", "tag", "config.fn_gameId", "9");
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        a = ctl.get();
        assertEquals("1", call("IsFNSDKInitDone"));
        ctl.pause().stop().restart().resume().newIntent(new Intent());
        Intent pick = new Intent("pick");
        a.startActivityForResult(pick, 3);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        ctl.pause().stop().destroy();
        // Each lifecycle callback sends one OnActivity message; stripping its prefix leaves twelve
        // values, one per SDK lifecycle line checked next, in the same order.
        assertEquals("OnSDKInitSucceed&^#7$!@tag$!@9 1 2 4 3 5 1 2 0 7 4 3 6",
                String.join(" ", msgs()).replace("OnActivity&^#", ""));
        // Calls without values print a trailing " []", stripped here, while onActivityResult keeps
        // its [3, -1] from request 3 and RESULT_OK.
        assertEquals("init onStart onResume onPause onStop onRestart onStart onResume onNewIntent onActivityResult [3, -1] "
                + "onPause onStop onDestroy", String.join(" ", fnLines()).replace(" []", ""));
    }

    @Test
    public void methodTableAndSeparators() throws Exception {
        start();
        String table = (String) call("GetMethodInfoStr");
        // Entries read Name#returnType@, and GetInstance must be left out of the table.
        assertTrue(table, table.contains("Login#0@") && table.contains("GetOSVersion#1@") && !table.contains("GetInstance#"));
        call("InitMethodInfos");
        assertEquals(table, call("GetMethodInfoStr"));
        // Only Pay gives "1"; GetInstance, absent from the table, and an unknown name both give
        // "0".
        assertEquals("100", "" + call("IsSurportFunc", "Pay") + call("IsSurportFunc", "GetInstance")
                + call("IsSurportFunc", "Nope"));
        // GetOSVersion gives 1, Login 0, and a name not in the table -1.
        assertEquals("10-1", "" + call("GetMethodRetType", "GetOSVersion") + call("GetMethodRetType", "Login")
                + call("GetMethodRetType", "Nope"));
        answer("login.name", "n", "login.uid", "u", "login.ext", "x");
        // Login then reports OnLoginSucceed|n,u,x instead of the default
        // OnLoginSucceed&^#n$!@u$!@x.
        call("SetFuncAndParamSeparator", "|");
        call("SetParamAndParamSeparator", ",");
        call("Login");
        assertEquals(asList("OnLoginSucceed|n,u,x"), msgs());
    }

    @Test
    public void accountKeepsTheUidThatPayReportsCarry() throws Exception {
        start();
        answer("login.name", "n", "login.uid", "u1", "login.ext", "x");
        String[] report = {"pn", "pd", "6", "2", "10", "pid", "coin", "s1", "rn", "r1", "5", "cb", "env"};
        call("Login");
        call("LogPayFinish", report);
        // The text values, here just env from the thirteenth element, print as one map, then the
        // product, kept apart as an object, as a second map; its uid u1 comes from the login
        // above.
        assertEquals("[{param_order_env=env}{param_pay_productinfo={uid=u1, productId=pid, productName=pn, "
                + "productDesc=pd, price=6, productCount=2, rate=10, coinName=coin, callbackInfo=cb, serverId=s1, "
                + "roleName=rn, roleId=r1, level=5}}]", fn("invoke.func_logPayFinish"));
        // AdjustFNUid replaces the remembered uid, so the next report carries u9.
        call("AdjustFNUid", "u9");
        call("LogPayFinish", report);
        assertTrue(fn("invoke.func_logPayFinish").contains("{uid=u9,"));
        call("SwitchUser");
        assertEquals("1", call("IsSupportSwitchUser"));
        // Logout empties the uid, unlike the pay test, where no login happened and uid prints as
        // null.
        call("Logout");
        call("LogPayFinish", report);
        assertTrue(fn("invoke.func_logPayFinish").contains("{uid=,"));
        // With only switchUser unsupported, switching still counts as supported and SwitchUser
        // falls back to a logout, the second OnLogout below.
        answer("unsupported", "switchUser");
        assertEquals("1", call("IsSupportSwitchUser"));
        call("SwitchUser");
        assertEquals(asList("OnLoginSucceed&^#n$!@u1$!@x", "OnSwitchUser&^#n$!@u1$!@x", "OnLogout", "OnLogout"), msgs());
        // Once logout is unsupported too, IsSupportSwitchUser gives "0" and none of the three
        // calls below sends a message or reaches the SDK.
        answer("unsupported", "switchUser,logout,func_logPayFinish");
        assertEquals("0", call("IsSupportSwitchUser"));
        forget();
        call("SwitchUser");
        call("Logout");
        call("LogPayFinish", report);
        assertEquals("[][]", "" + msgs() + fnLines());
    }

    @Test
    public void paysThroughTheBillingStandIn() throws Exception {
        start();
        // The SDK's pay always answers onFailed, so this only reports OnPayError; uid is null
        // because this test never logs in.
        call("Pay", ORDER);
        assertEquals("[{uid=null, productId=pid, productName=pn, productDesc=pd, price=6, productCount=2, rate=10, "
                + "coinName=coin, callbackInfo=cb, serverId=s1, roleName=rn, roleId=r1, level=5}]", fn("pay"));
        // Replaces the singleton in the private static instance field with one that succeeds, then
        // cancels; the finally block restores it for later tests.
        Object real = field(SsjjFNSDK.class, "instance").get(null);
        field(SsjjFNSDK.class, "instance").set(null, new SsjjFNSDK() {
            public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
                listener.onSucceed();
                listener.onCancel();
            }
        });
        try {
            call("Pay", ORDER);
        } finally {
            field(SsjjFNSDK.class, "instance").set(null, real);
        }
        // Success carries the callbackInfo, cb, while cancel carries nothing.
        assertEquals(asList("OnPayError&^#unpaid: no billing service here", "OnPaySucceed&^#cb", "OnCancelPay"), msgs());
    }

    @Test
    public void platformPagesAndExitDialog() throws Exception {
        start();
        String[] pages = {"ShowUserCenter", "ShowFloatBar", "HideFloatBar", "ShowGameCenter", "ShowBBS", "ReleaseSDK"};
        for (String page : pages) {
            call(page);
        }
        GameSDK.ShowProtoWebView("1", "0", "http://w");
        // releaseSDK is not listed, so in the second pass only ReleaseSDK still reaches the SDK.
        answer("unsupported", "showUserCenter,showFloatBar,hideFloatBar,showGameCenter,showBBS");
        for (String page : pages) {
            call(page);
        }
        assertEquals("showUserCenter showFloatBar hideFloatBar showGameCenter showBBS releaseSDK "
                + "invoke.showWebView [{webType=1, webUrl=http://w, fullScreen=0}] releaseSDK",
                String.join(" ", fnLines()).replace(" []", ""));
        call("ShowExitDialog");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        call("ShowExitDialog");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing Exit is expected to end the process with status 0 and to finish the activity.
        assertEquals(0, exit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(a.isFinishing());
    }

    @Test
    public void restartsByAlarmAndKillsItself() throws Exception {
        start();
        AlarmManager alarms = service(Context.ALARM_SERVICE);
        for (String delay : new String[] {"", "5000"}) {
            // RestartApp takes no value and is expected to wait 1000 ms, while RestartAppByTime
            // gets "5000"; due is the earliest allowed trigger time.
            long due = System.currentTimeMillis() + (delay.isEmpty() ? 1000 : 5000);
            assertEquals(0, exit(() -> call(delay.isEmpty() ? "RestartApp" : "RestartAppByTime",
                    delay.isEmpty() ? new String[0] : new String[] {delay})));
            ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC, alarm.getType());
            // The 3000 ms margin covers time passing before the alarm is set: a RestartApp started
            // at 10000 must trigger within [11000, 14000).
            assertTrue(alarm.getTriggerAtMs() >= due && alarm.getTriggerAtMs() < due + 3000);
            assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertEquals(asList("releaseSDK []", "releaseSDK []"), fnLines());
        call("KillSelf");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
