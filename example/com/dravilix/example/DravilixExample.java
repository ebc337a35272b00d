/*
 * Example for a game developer: the whole dravilix SDK flow as a game calls it, against the
 * account server stand-in on this machine. Run: mvn -q test -Dtest=DravilixExample
 * (Robolectric plays the device: the player's typing and taps are done in code.)
 */
package com.dravilix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.SDKUser;
import com.dravilix.gather.UserExtraData;
import com.dravilix.sdk.API;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.server.DravilixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DravilixExample {

    private Activity activity;

    @Test
    public void playerSession() throws Exception {
        DravilixServer server = new DravilixServer();
        server.start();
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            final boolean[] paid = {true};

            System.out.println("== 1. initSDK");
            // 1. init with a listener that prints every result
            API.getInstance().initSDK(activity, new SDKCallBack() {
                public void onInitSuccess() {
                    System.out.println("init: ok");
                }

                public void onLoginSuccess(SDKUser user) {
                    System.out.println("login: uid=" + user.getUserID() + " name=" + user.getUsername());
                }

                public void onLogout() {
                    System.out.println("logout: ok");
                }

                public void onPayResult(boolean ok, String msg) {
                    paid[0] = ok;
                    System.out.println("pay: paid=" + ok + " (" + msg + ")");
                }

                public void onExitResult(boolean exit) {
                    System.out.println("exit: " + exit);
                }
            });

            System.out.println("== 2. login");
            // 2. login: the SDK opens its dialog; the player types a new account and taps 注册
            API.getInstance().login(activity);
            Dialog login = dialog("logindialog");
            type(login, "dravilix_et_account", "player" + System.currentTimeMillis() % 100000);
            type(login, "dravilix_et_password", "secret1");
            Utils.findView(login, "dravilix_btn_register").performClick();
            // the server asks for real-name authentication before play: fill in name and id number
            waitFor(() -> dialogFragment("AuthenticationNoticeDialog") != null);
            System.out.println("real-name notice shown (it cannot be closed): the player taps 去认证");
            Utils.findView(dialog("AuthenticationNoticeDialog"), "dravilix_btn_auth_go").performClick();
            idle();
            Dialog auth = dialog("AuthenticationDialog");
            type(auth, "dravilix_et_realname", "张三");
            type(auth, "dravilix_et_idcard", "110101199003070000");
            Utils.findView(auth, "dravilix_btn_auth_submit").performClick();
            waitFor(() -> SDK.getInstance().getSDKUser() != null);
            System.out.println("uid=" + API.getInstance().getUid() + " token=" + API.getInstance().getTokenId());

            System.out.println("== 3. submitExtendData");
            // 3. role data
            UserExtraData role = new UserExtraData();
            role.setDataType(3);
            role.setServerID("1");
            role.setServerName("一区");
            role.setRoleID("r1");
            role.setRoleName("勇者");
            role.setRoleLevel("10");
            role.setMoneyNum("0");
            API.getInstance().submitExtendData(activity, role);
            waitFor(() -> !server.received("/sdk/role.php").isEmpty());
            System.out.println("role data sent: " + server.received("/sdk/role.php").get(0));

            System.out.println("== 4. pay");
            // 4. pay: the SDK shows the product; the player taps pay
            PayParams pay = new PayParams();
            pay.setProductId("gem60");
            pay.setProductName("60钻石");
            pay.setProductDesc("钻石");
            pay.setPrice(6);
            API.getInstance().pay(activity, pay);
            // (ControlCenter adds PayDialog under the tag "logindialog")
            Utils.findView(dialog("logindialog"), "dravilix_btn_pay").performClick();
            waitFor(() -> !paid[0]);

            System.out.println("== 5. logout");
            // 5. logout
            API.getInstance().logout(activity);
        } finally {
            server.stop();
        }
    }

    private DialogFragment dialogFragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private Dialog dialog(String tag) {
        idle();
        return dialogFragment(tag).getDialog();
    }

    private static void type(Dialog dialog, String id, String text) {
        TextView field = Utils.findView(dialog, id);
        field.setText(text);
        System.out.println("player types " + id + ": " + text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** HTTP answers arrive from a background thread: run the main looper until cond holds. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!cond.getAsBoolean()) {
            throw new IllegalStateException("timed out waiting for the SDK");
        }
    }
}
