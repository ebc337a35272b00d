/*
 * Init, login, real-name/anti-addiction and logout as a game drives them, against the server
 * stand-in.
 */
package com.dravilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravilix.gather.SDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.API;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.yx.logreport.LogReportSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Drives the SDK through init, the login dialog, real-name authentication and logout as a game
 * would, against the local DravilixServer started by SdkTestSupport. The tests check the callback
 * answers in results, the requests the server recorded by path, and the dialogs, toasts and float
 * view left on screen. setUpSdk has already called initSDK, so each test begins with results
 * holding ["init"], and every later callback appends to it. The play-time tests seed
 * SharedPreferences with a date under "dravilix_date"+account and minutes under the bare account
 * name. They then step the play clock by advancing the main looper one minute at a time.
 */
public class LoginFlowTest extends SdkTestSupport {

    /**
     * Seconds since the epoch; loginAfterPlaying hands it to server.setForceTime, and with it the
     * notice after login can be closed, unlike the server's default setting used by the
     * forced-time test.
     */
    private static final long YEAR_2100 = 4102444800L;

    @Test
    public void initAnswersAndPostsStep0OnlyWithAnAppId() throws Exception {
        assertEquals(List.of("init"), results);
        assertTrue(LogReportUtils.getDefault() instanceof LogReportSDK);
        // The step-0 report is posted from a background thread, so it is awaited rather than
        // checked at once.
        waitFor(() -> server.received("/sdk/toutiao.php").size() == 1);
        assertEquals("0", server.received("/sdk/toutiao.php").get(0).get("step"));

        Bundle meta = metaData();
        // With the app id set to 0, init must still answer but post nothing to the report path.
        meta.putInt("YF_JRTT_APPIID", 0);
        try {
            // Clears the static reporter left by the first init so the second initSDK has to
            // decide again from the changed meta-data.
            ReflectionHelpers.setStaticField(LogReportUtils.class, "sDefault", null);
            // Drops the step-0 request from the first init so that the emptiness check sees only
            // the second init's requests.
            server.reset();
            API.getInstance().initSDK(activity, callBack);
            // settle gives an unwanted report time to arrive, since waitFor cannot wait for
            // something that should not happen.
            settle();
            assertEquals(List.of("init", "init"), results);
            assertTrue(server.received("/sdk/toutiao.php").isEmpty());
        } finally {
            // metaData() edits the bundle in place, so the app id 164783 is put back even if an
            // assertion fails.
            meta.putInt("YF_JRTT_APPIID", 164783);
        }
    }

    @Test
    public void loginDialogNeedsBothFieldsAndNetwork() throws Exception {
        // An empty account is refused with a toast before any request goes out.
        loginDialog("", "pw123", "login");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The register button applies the same empty-field check; the dialog stays open after the
        // first refusal, so it can still be clicked.
        click(dialog("logindialog"), "dravilix_btn_register");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither refusal may have reached the server's login or register path.
        assertTrue(server.received("login").isEmpty() && server.received("register").isEmpty());

        fragment("logindialog").dismiss();
        // With no active network, login() opens no dialog.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        API.getInstance().login(activity);
        assertNull(fragment("logindialog"));
    }

    @Test
    public void registerThenWrongAndRightPassword() throws Exception {
        // With setOnAuth(0), login goes through without any authentication notice, as the
        // assertion below checks.
        server.setOnAuth(0);
        String account = registerAndLogin();
        // The password reaches the server exactly as typed, under "pwd".
        assertEquals("pw123", server.received("register").get(0).get("pwd"));
        assertEquals("login:" + BaseInfo.gSessionObj.getUid() + ":" + account, results.get(1));
        assertNull(fragment("AuthenticationNoticeDialog"));

        // Registering the same name again fails with a toast and leaves the login dialog open for
        // the next attempts.
        loginDialog(account, "other", "register");
        waitFor(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        Dialog login = dialog("logindialog");
        ((TextView) view(login, "dravilix_et_password")).setText("wrong");
        click(login, "dravilix_btn_login");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed login, the latest dialog, the loading spinner, must already be
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        ((TextView) view(login, "dravilix_et_password")).setText("pw123");
        click(login, "dravilix_btn_login");
        // A third entry means the correct password produced a second login callback.
        waitFor(() -> results.size() == 3);

        // The welcome toast uses a custom view, so its text is read from a TextView inside it
        // rather than from getTextOfLatestToast.
        View welcome = ShadowToast.getLatestToast().getView();
        assertEquals("亲爱的" + account + ",欢迎回来", ((TextView) welcome.findViewById(
                Utils.addRInfo(activity, "id", "dravilix_tv_loading_text"))).getText().toString());
        assertNotNull(floatView());
        // The dialog shown after the login carries the account and the password just used.
        assertTrue(text(ShadowDialog.getLatestDialog(), "dravilix_tv_quick_info").contains(account + "\n密码：pw123"));
        assertNull(fragment("logindialog"));
        LoginReturn s = BaseInfo.gSessionObj;
        assertEquals("login:" + s.getUid() + ":" + account, results.get(2));
        // Every getter must agree with the one session object: the uid as a string and the same
        // 32-character token.
        assertEquals("" + s.getUid(), API.getInstance().getUid());
        assertEquals(32, API.getInstance().getTokenId().length());
        assertEquals(s.getToken(), API.getInstance().getTokenId());
        assertEquals(s.getToken(), ControlCenter.getInstance().getSessionId(activity));
        assertEquals("" + s.getUid(), ControlCenter.getInstance().getUserID());
        assertEquals("1.0.1", ControlCenter.getInstance().getVersion());
    }

    @Test
    public void forcedTimeNoticeCannotBeClosedUntilAuthenticated() throws Exception {
        // No setForceTime here, so the server's default forced time applies: the notice cannot be
        // cancelled and its close button is hidden.
        String account = newAccount();
        loginDialog(account, "pw123", "register");
        waitFor(() -> fragment("AuthenticationNoticeDialog") != null);
        DialogFragment notice = fragment("AuthenticationNoticeDialog");
        assertFalse(notice.isCancelable());
        assertEquals(View.GONE, view(notice.getDialog(), "dravilix_btn_auth_close").getVisibility());
        // The login callback is withheld while authentication is pending.
        assertEquals(List.of("init"), results);

        // "123" is refused with a toast, and the authentication dialog stays open for the retry.
        authenticate("123");
        waitFor(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        // An accepted ID number releases the withheld login callback.
        authenticate("110101199003070000");
        waitFor(() -> results.size() == 2);
        assertEquals("login:" + BaseInfo.gSessionObj.getUid() + ":" + account, results.get(1));
        assertEquals("1", BaseInfo.gSessionObj.getFcm());
        assertNull(fragment("AuthenticationNoticeDialog"));
        // Index 1 is the second auth request, the one with the accepted number; index 0 carried
        // "123".
        Map<String, String> auth = server.received("auth").get(1);
        assertEquals(account, auth.get("uname"));
        assertEquals("张三", auth.get("name"));
    }

    @Test
    public void closingTheNoticeStartsTheClockUntil90Minutes() throws Exception {
        // 88 minutes recorded on a past date, so those minutes must not count today.
        String account = loginAfterPlaying("2000年1月1日", 88);
        waitFor(() -> results.size() == 2);
        DialogFragment notice = fragment("AuthenticationNoticeDialog");
        assertTrue(notice.isCancelable());
        click(notice.getDialog(), "dravilix_btn_auth_close");
        assertNull(fragment("AuthenticationNoticeDialog"));

        // The first minute finds a stale date, stores today and restarts the count from 0, giving
        // 1.
        minute();
        assertEquals(today(), SPUtils.get(activity, "dravilix_date" + account, ""));
        assertEquals(1, SPUtils.get(activity, account, 0)); // a new day starts at 0
        // Jumps to 88 so that the limit is two minutes away.
        SPUtils.put(activity, account, 88);
        // At 89 minutes there is still no notice.
        minute();
        assertNull(fragment("AuthenticationNoticeDialog"));
        // At 90 minutes the notice returns, now not cancelable.
        minute();
        assertEquals(90, SPUtils.get(activity, account, 0));
        assertFalse(fragment("AuthenticationNoticeDialog").isCancelable());
    }

    @Test
    public void limitReachedInTheBackgroundShowsTheNoticeBackInFront() throws Exception {
        // 89 minutes today, so the next minute reaches the limit.
        loginAfterPlaying(today(), 89);
        waitFor(() -> results.size() == 2);
        click(dialog("AuthenticationNoticeDialog"), "dravilix_btn_auth_close");
        // Puts the activity in the background before the limit minute passes.
        controller.pause().saveInstanceState(new Bundle()).stop();
        minute();
        // No notice appears while the activity is stopped.
        assertNull(fragment("AuthenticationNoticeDialog"));
        controller.restart().resume();
        minute();
        // After resuming and one more minute, the notice is up and cannot be closed.
        assertFalse(fragment("AuthenticationNoticeDialog").isCancelable());
    }

    @Test
    public void ninetyMinutesPlayedTodayStartsTheClockAtOnce() throws Exception {
        // Already at the limit today: login completes to the float view without a notice.
        String account = loginAfterPlaying(today(), 90);
        waitFor(() -> floatView() != null);
        assertNull(fragment("AuthenticationNoticeDialog"));
        minute();
        // The first minute counts 91 and brings the notice that cannot be closed, while the login
        // callback is still withheld.
        assertEquals(91, SPUtils.get(activity, account, 0));
        assertFalse(fragment("AuthenticationNoticeDialog").isCancelable());
        assertEquals(List.of("init"), results);
        authenticate("110101199003070000");
        waitFor(() -> results.size() == 2);
    }

    @Test
    public void logoutClearsUserSessionAndFloatView() throws Exception {
        server.setOnAuth(0);
        registerAndLogin();
        API.getInstance().logout(activity);
        assertNull(SDK.getInstance().getSDKUser());
        assertNull(ControlCenter.getInstance().getSessionId(activity));
        assertNull(BaseInfo.gSessionObj.getUname());
        assertNull(floatView());
        // results holds init, the login, then logout, in that order.
        assertEquals("logout", results.get(2));
    }

    /** Logs a new account in through the dialog, outside the forced time, with minutes played on date. */
    private String loginAfterPlaying(String date, int minutes) {
        server.setForceTime(YEAR_2100);
        String account = newAccount();
        // Both keys are written before login, so the SDK finds the given date and minute count
        // when the account logs in.
        SPUtils.put(activity, "dravilix_date" + account, date);
        SPUtils.put(activity, account, minutes);
        loginDialog(account, "pw123", "register");
        return account;
    }

    /**
     * Opens the authentication dialog through the notice's go button only when it is not already
     * open, so the same call serves a first try and a retry after a refused number.
     */
    private void authenticate(String idCard) {
        if (fragment("AuthenticationDialog") == null) {
            click(dialog("AuthenticationNoticeDialog"), "dravilix_btn_auth_go");
        }
        Dialog auth = dialog("AuthenticationDialog");
        ((TextView) view(auth, "dravilix_et_realname")).setText("张三");
        ((TextView) view(auth, "dravilix_et_idcard")).setText(idCard);
        click(auth, "dravilix_btn_auth_submit");
    }

    private static void minute() {
        // Runs every main-looper task due within one minute of looper time; the play timer
        // advances only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    private static String today() {
        Calendar ca = Calendar.getInstance();
        // Calendar months are 0-based, hence +1; the date has no zero padding, and the
        // closing-notice test compares it with the stored date.
        return ca.get(Calendar.YEAR) + "年" + (ca.get(Calendar.MONTH) + 1) + "月" + ca.get(Calendar.DAY_OF_MONTH) + "日";
    }
}
