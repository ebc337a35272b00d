/*
 * Turns the game's lifecycle and payment callbacks into two reports: a form POST to a stats
 * endpoint and, once that request returns, a matching AppLog GameReportHelper event. Everything
 * depends on the integer manifest meta-data YF_JRTT_APPIID, and a zero value turns the reporter
 * off. initReportOnAppCretea must run first because it stores mContext and tt_id, which the later
 * callbacks read. Each request carries a step code: 0 on activity create, 1 on register, 2 on
 * order and 3 on pay.
 */
package com.yx.logreport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.dravilix.gather.PayParams;
import com.dravilix.logreport.LogReportAdapter;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;

public class LogReportSDK extends LogReportAdapter {

    private String TAG = "jrtt";
    /**
     * Set only by initReportOnAppCretea when the id is non-zero; later callbacks read meta-data
     * and the package name through it.
     */
    private Context mContext;

    /**
     * App id taken from meta-data; it stays 0 until initialization, which keeps
     * initReportOnActCreate from posting.
     */
    private int tt_id;

    @Override
    public void initReportOnAppCretea(Context context) {
        // The branch is empty, so a zero id skips setup entirely.
        if (CommonUtils.getIntFromMateData(context, "YF_JRTT_APPIID") == 0) {
        } else {
            Log.e(TAG, "LogReportSDK : initLogReport");
            mContext = context;
            tt_id = CommonUtils.getIntFromMateData(context, "YF_JRTT_APPIID");
            // AppLog receives the id as a string and channel "1"; logging and play tracking are
            // configured before AppLog.init is called.
            InitConfig config = new InitConfig(tt_id + "", "1");
            config.setUriConfig(0);
            AppLog.setEnableLog(false);
            config.setEnablePlay(true);
            AppLog.init(context, config);
        }
    }

    @Override
    public void initReportOnActCreate(Activity activity) {
        // Checks the stored tt_id instead of reading meta-data again, so step 0 is posted only
        // after a non-zero initialization.
        if (tt_id != 0) {
            rePortToYxServer("0", null,"");
        }
    }

    @Override
    public void onResumeReport(Activity activity) {
        // Resume and pause only write a log line; no request or event is sent.
        if (CommonUtils.getIntFromMateData(activity, "YF_JRTT_APPIID") == 0) {
        } else {
            Log.e(TAG, "LogReportSDK : onResumeReport");
        }
    }

    @Override
    public void onPauseReport(Activity activity) {
        if (CommonUtils.getIntFromMateData(activity, "YF_JRTT_APPIID") == 0) {
        } else {
            Log.e(TAG, "LogReportSDK : onPauseReport");
        }
    }

    @Override
    public void onRegisterReport(Activity activity) {
        // Step 1 carries no pay data, so money is sent as "0".
        if (CommonUtils.getIntFromMateData(mContext, "YF_JRTT_APPIID") == 0) {
        } else {
            rePortToYxServer("1",null,"");
        }
    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        // Login is only logged; no request is made.
        if (CommonUtils.getIntFromMateData(mContext, "YF_JRTT_APPIID") == 0) {
        } else {
            Log.e(TAG, "LogReportSDK : onLoginReport");
        }
    }

    @Override
    public void onOrderReport(PayParams mPayParams, boolean isSuccess) {
        if (CommonUtils.getIntFromMateData(mContext, "YF_JRTT_APPIID") == 0) {
        } else {
            // The price is truncated to int before the threshold test: 5.99 becomes 5 and is
            // skipped, while 6.0 stays 6 and is reported. isSuccess is not consulted.
            if ((int) mPayParams.getPrice() < 6) {
                Log.e(TAG, "LogReportSDK : onOrderReport < 6");
            } else {
                rePortToYxServer("2", mPayParams,"");
            }
        }
    }

    @Override
    public void onPayReport(PayParams mPayParams, String payChannel, boolean is_success) {
        if (CommonUtils.getIntFromMateData(mContext, "YF_JRTT_APPIID") == 0) {
        } else {
            // Same threshold as for orders; payChannel is passed on into the purchase event.
            if ((int) mPayParams.getPrice() < 6) {
                Log.e(TAG, "LogReportSDK : onPayReport < 6");
            } else {
                rePortToYxServer("3", mPayParams, payChannel);
            }
        }
    }

    private void rePortToYxServer(final String step, final PayParams mPayParams, final String payChannel) {
        // money is the truncated price, or "0" without pay data; uname falls back to an empty
        // string; platform comes from BaseInfo.gChannelId.
        SDKHttpUtils.getInstance().post()
                .url("http://stats.example/sdk/toutiao.php")
                .addParams("step", step)
                .addParams("money", mPayParams == null ? "0" : (int) (mPayParams.getPrice()) + "")
                .addParams("uname", TextUtils.isEmpty(BaseInfo.gSessionObj.getUname()) ? "" :
                        BaseInfo.gSessionObj.getUname())
                .addParams("tt_id", tt_id + "")
                .addParams("packagename", mContext.getPackageName())
                .addParams("platform", BaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {

            @Override
            protected void onNext(BaseData result) {
                // The follow-up event depends on step, and step 0 triggers none. Steps 2 and 3
                // read mPayParams, which is always non-null on those paths.
                if (step.equals("1")) {
                    GameReportHelper.onEventRegister("dravilix", true);
                    Log.e(TAG, "jrtt : onRegisterReport succ");
                } else if (step.equals("2")) {
                    Log.e(TAG, "jrtt : onOrderReport suc");
                    // The check-out event sends currency RMB and the price truncated to int; the
                    // product name is passed in two argument positions.
                    GameReportHelper.onEventCheckOut(mPayParams.getProductDesc(),
                            mPayParams.getProductName(),
                            mPayParams.getProductId(),
                            mPayParams.getBuyNum(),
                            true,
                            mPayParams.getProductName(),
                            "RMB",
                            true,
                            (int) mPayParams.getPrice());
                } else if (step.equals("3")) {
                    Log.e(TAG, "jrtt : onPayReport suc");
                    GameReportHelper.onEventPurchase(mPayParams.getProductName(),
                            mPayParams.getProductName(),
                            mPayParams.getProductId(),
                            mPayParams.getBuyNum(),
                            payChannel,
                            "RMB",
                            true,
                            (int) mPayParams.getPrice());
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                // Every error code except 2 still fires the same event as a success, so only ret 2
                // suppresses it, and that case is just logged.
                if (ret != 2) {

                    if (step.equals("1")) {
                        GameReportHelper.onEventRegister("dravilix", true);
                        Log.e(TAG, "jrtt : onRegisterReport succ");
                    } else if (step.equals("2")) {
                        Log.e(TAG, "LogReportSDK : onOrderReport suc");
                        GameReportHelper.onEventCheckOut(mPayParams.getProductDesc(),
                                mPayParams.getProductName(),
                                mPayParams.getProductId(),
                                mPayParams.getBuyNum(),
                                true,
                                mPayParams.getProductName(),
                                "RMB",
                                true,
                                (int) mPayParams.getPrice());
                    } else if (step.equals("3")) {
                        Log.e(TAG, "LogReportSDK : onPayReport suc");
                        GameReportHelper.onEventPurchase(mPayParams.getProductName(),
                                mPayParams.getProductName(),
                                mPayParams.getProductId(),
                                mPayParams.getBuyNum(),
                                payChannel,
                                "RMB",
                                true,
                                (int) mPayParams.getPrice());
                    }
                } else {
                    Log.e("dravilix", "ret = " + ret);
                }
            }
        });

    }
}
