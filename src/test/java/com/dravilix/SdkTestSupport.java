/*
 * Shared set-up of the dravilix SDK tests: the account server stand-in for each test class, a
 * fresh SDK (singletons reset) initialised on a new Activity for each test, the game's answers
 * recorded in `results`, System.out captured (the AppLog/YSDK stand-ins print there) and helpers
 * to drive dialogs and wait for HTTP answers.
 */
package com.dravilix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravilix.gather.SDK;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.SDKUser;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.API;
import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.server.DravilixServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Gives each test a fresh SDK. setUpSdk nulls the static singletons by reflection, replaces the
 * session, clears the first activity and stops the timer, then runs initSDK on a newly built
 * Activity. One DravilixServer serves all tests of a class, cleared with reset before each test.
 * The helpers find dialogs by fragment tag and views by resource name. They idle the main looper
 * because the SDK posts its UI work there, while HTTP answers come from another thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    /**
     * Started once per test class in startServer; reset before each test.
     */
    protected static DravilixServer server;
    /**
     * Static, so account names stay distinct across the tests of a run: player1, player2, and so
     * on.
     */
    private static int accounts;
    /**
     * Holds everything printed during one test; out() reads it and resetOut() empties it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream realOut;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /**
     * One entry per callback in call order, e.g. "login:<uid>:<username>", so tests can compare
     * whole sequences.
     */
    protected final List<String> results = new ArrayList<>();

    protected final SDKCallBack callBack = new SDKCallBack() {
        public void onInitSuccess() {
            results.add("init");
        }

        public void onLoginSuccess(SDKUser user) {
            results.add("login:" + user.getUserID() + ":" + user.getUsername());
        }

        public void onLogout() {
            results.add("logout");
        }

        public void onPayResult(boolean paid, String msg) {
            results.add("pay:" + paid + ":" + msg);
        }

        public void onExitResult(boolean exit) {
            results.add("exit:" + exit);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DravilixServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpSdk() {
        realOut = System.out;
        // Autoflush, so printed lines reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        server.reset();
        // Nulls these static fields so that nothing built during the previous test stays reachable
        // through them.
        for (Object[] f : new Object[][]{{LoginControl.class, "mLoginControl"}, {ControlCenter.class, "instance"},
                {SDK.class, "instance"}, {ConnectSDK.class, "instance"}, {FloatView.class, "instance"},
                {LogReportUtils.class, "sDefault"}}) {
            ReflectionHelpers.setStaticField((Class<?>) f[0], (String) f[1], null);
        }
        BaseInfo.gSessionObj = new LoginReturn();
        API.mFirstActivity = null;
        // Stops a timer that an earlier test may have left running, so it cannot tick into this
        // test.
        CommonUtils.stopTimer();
        // setup() takes the activity through create, start and resume, so it is in front when the
        // SDK shows dialogs.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The init callback has been recorded by the time the test body runs, so results already
        // holds "init".
        API.getInstance().initSDK(activity, callBack);
    }

    @After
    public void restoreOut() {
        // Puts back the stream saved in setUpSdk.
        System.setOut(realOut);
    }

    protected String out() {
        return out.toString();
    }

    protected void resetOut() {
        out.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (HTTP answers come from a background thread). */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 1000 rounds of about 10 ms, roughly ten seconds, before the final check fails
        // with "timed out".
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Lets requests that should not happen have their chance to arrive. */
    protected static void settle() throws InterruptedException {
        // A fixed 30 rounds, about 300 ms; it never fails by itself, so callers assert afterwards
        // that nothing arrived.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The installed package's meta-data (getApplicationInfo hands out copies of it). */
    protected Bundle metaData() {
        // Edits made through this bundle change what the SDK reads later, unlike edits to the
        // copies.
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    protected DialogFragment fragment(String tag) {
        // Idles first so that pending fragment transactions are committed before the lookup.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected Dialog dialog(String tag) {
        DialogFragment f = fragment(tag);
        // Null when no fragment carries the tag.
        return f == null ? null : f.getDialog();
    }

    protected static <T extends View> T view(Dialog dialog, String id) {
        return Utils.findView(dialog, id);
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected static void click(Dialog dialog, String id) {
        // Idles so that work posted by the click runs before the caller checks anything.
        view(dialog, id).performClick();
        idle();
    }

    /** Types into the login dialog (opened by API.login) and taps button ("login" or "register"). */
    protected void loginDialog(String account, String password, String button) {
        API.getInstance().login(activity);
        Dialog d = dialog("logindialog");
        ((TextView) view(d, "dravilix_et_account")).setText(account);
        ((TextView) view(d, "dravilix_et_password")).setText(password);
        // The button id is dravilix_btn_login or dravilix_btn_register.
        click(d, "dravilix_btn_" + button);
    }

    protected static String newAccount() {
        // Pre-increment, so the first name is player1.
        return "player" + (++accounts);
    }

    /** Registers a new account through the dialog and waits for the login result. */
    protected String registerAndLogin() throws InterruptedException {
        String account = newAccount();
        loginDialog(account, "pw123", "register");
        // The login result arrives via the HTTP thread, so the loop waits until the SDK has a
        // user.
        waitFor(() -> SDK.getInstance().getSDKUser() != null);
        return account;
    }

    protected View floatView() {
        // Null when the float button is not among the activity's views, as the logout test
        // expects.
        return activity.findViewById(Utils.addRInfo(activity, "id", "dravilix_float_button"));
    }
}
