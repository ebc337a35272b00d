/*
 * Device and setting helpers (network state, manifest meta-data, device id) and the
 * anti-addiction clock for accounts that are not yet real-name authenticated.
 */
package com.dravilix.sdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.widget.ControlCenter;

import java.util.Calendar;

/**
 * The timer state is static and shared: one main-looper Handler, one tick Runnable and the context
 * given to the last beginTimer call.
 */
public class CommonUtils {

    /** 未实名账号每天可玩的分钟数 */
    private static final int LIMIT_MINUTES = 90;
    /**
     * 60,000 ms, so the tick fires once a minute and 90 ticks reach LIMIT_MINUTES.
     */
    private static final long MINUTE = 60 * 1000;

    /**
     * Bound to the main looper, so the tick and the dialog it opens run on the UI thread whatever
     * thread calls beginTimer.
     */
    private static final Handler sTimerHandler = new Handler(Looper.getMainLooper());
    private static Context sTimerContext;

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and that counts as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        // metaData is null when the manifest declares none. The getters below then throw
        // NullPointerException, catch it and return their fallbacks.
        return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    /** 整数 meta-data，没有时为 0 */
    public static int getIntFromMateData(Context context, String key) {
        try {
            // Bundle.getInt returns 0 both for a missing key and for a value that is not an int.
            return getMetaData(context).getInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /** meta-data 的文字形式，没有时为 "" */
    public static String getStringFromMateData(Context context, String key) {
        try {
            // Any value type is accepted; an integer meta-data 5 comes back as "5".
            Object value = getMetaData(context).get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAgentId(Context context) {
        return getStringFromMateData(context, "YF_AGENTID");
    }

    public static String getSiteId(Context context) {
        return getStringFromMateData(context, "YF_SITEID");
    }

    public static String getDeviceParams(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 与 LoginControl 相同的日期格式 */
    private static String today() {
        Calendar ca = Calendar.getInstance();
        // Calendar months start at 0, so month index 2 is written as 3月.
        return ca.get(Calendar.YEAR) + "年" + (ca.get(Calendar.MONTH) + 1) + "月" + ca.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * 每分钟：当天已游戏分钟数加一（新的一天从 0 开始）；满 90 分钟时弹出不可关闭的实名认证提示
     * （游戏在后台时等回到前台），此后不再计时。
     */
    private static final Runnable sMinuteTick = new Runnable() {
        @Override
        public void run() {
            // Counts are kept per account: the minutes under the user name key and the date under
            // "dravilix_date" plus that name.
            String uname = BaseInfo.gSessionObj.getUname();
            String date = today();
            int minutes = 0;
            // A missing date or a date other than today leaves minutes at 0, so the first tick of
            // a new day stores 1.
            if (date.equals(SPUtils.get(sTimerContext, "dravilix_date" + uname, ""))) {
                minutes = (int) SPUtils.get(sTimerContext, uname, 0);
            }
            // A stored 89 for today becomes 90 here and reaches the limit on this tick.
            minutes++;
            SPUtils.put(sTimerContext, "dravilix_date" + uname, date);
            SPUtils.put(sTimerContext, uname, minutes);
            // 游戏在后台（状态已保存）时不能弹窗，下一分钟再试
            if (minutes < LIMIT_MINUTES || SDK.getInstance().getContext().getFragmentManager().isStateSaved()) {
                sTimerHandler.postDelayed(this, MINUTE);
                return;
            }
            // canClose is false, so the notice hides its close button and cannot be cancelled. The
            // Runnable is not posted again after this point.
            ControlCenter.getInstance().authentication(false, false, new AuthenticationDialog.AuthenticationListener() {

                @Override
                public void onSuccess() {
                    // 登录时已满 90 分钟的账号还没收到登录结果，认证后补上
                    if (SDK.getInstance().getSDKUser() == null) {
                        ConnectSDK.getInstance().yxOnAuthResult();
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
    };

    public static void beginTimer(Context context) {
        sTimerContext = context;
        // Removing the pending tick first means repeated beginTimer calls leave only one tick
        // queued, so no minute is counted twice.
        sTimerHandler.removeCallbacks(sMinuteTick);
        sTimerHandler.postDelayed(sMinuteTick, MINUTE);
    }

    public static void stopTimer() {
        // Stopping leaves the stored counts as they are; minutes already played today carry over
        // to the next login on the same day.
        sTimerHandler.removeCallbacks(sMinuteTick);
    }
}
