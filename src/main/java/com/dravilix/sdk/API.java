/*
 * Exposes a singleton facade that a game calls for SDK setup, login, logout, exit, payment,
 * role-data reporting and activity lifecycle events. Most calls check the activity for null and
 * forward to the ConnectSDK singleton. Role data is also posted over HTTP to the data-upload
 * endpoint, and the user id and token are read from SDK's current user. The floating view is
 * hidden on pause and brought back on resume only while a user is logged in. The first-activity
 * hooks keep YSDK state in the static first activity and the mIsMoreAct flag, so
 * onFirstActivityCreate has to run before the new-intent and resume hooks can act.
 */
package com.dravilix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.dravilix.gather.PayParams;
import com.dravilix.gather.SDK;
import com.dravilix.gather.SDKCallBack;
import com.dravilix.gather.UserExtraData;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.gather.plugin.UserPlugin;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.fragmentdialog.ExitDiglogFragment;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.widget.ControlCenter;

public class API {

	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;//竖屏
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;//横屏
	public static final int SCREEN_ORIENTATION_AUTO = 2;//自动
	/**
	 * Created lazily by getInstance with no synchronization.
	 */
	private static API mInstance = null;
	/**
	 * Set by onFirstActivityCreate in multi-activity mode to the first activity seen; later
	 * activities are compared against it.
	 */
	public static Activity mFirstActivity;
	/**
	 * Recomputed from the YF_CHANNELID metadata on every onFirstActivityCreate call and false
	 * until then, so the new-intent and resume hooks do nothing before that call.
	 */
	public boolean mIsMoreAct = false;
	private API() {

	}

	public static API getInstance() {
		if (mInstance == null) {
			mInstance = new API();
		}
		return mInstance;
	}

	public void initSDK(final Activity activity, SDKCallBack listener ) {
		if (null != activity) {
			ConnectSDK.getInstance().initSDK(activity,listener);
		} 
	}

	public void login(final Activity activity) {
		// Without an available network the call returns silently; no callback or message is
		// produced here.
		if (null != activity && CommonUtils.isNetWorkAvailable(activity)) {
			ConnectSDK.getInstance().sdkLogin(activity);
		}
	}

	public void logout(final Activity activity) {
		if (null != activity) {
			ConnectSDK.getInstance().sdkLogout(activity);
		}
	}

	/**
	 * Shows a confirmation dialog fragment and leaves the outcome to the listener, whereas the
	 * single-argument overload forwards straight to ConnectSDK.
	 */
	public void exit(final Activity activity, ExitDiglogFragment.ExitListener exitListener) {
		if (null != activity) {
			new ExitDiglogFragment(exitListener).show(activity.getFragmentManager(), "退出确认");
		}
	}
	
	public void exit(final Activity activity) {
		if (null != activity) {
			ConnectSDK.getInstance().sdkExit(activity);
		}
	}
	
	/**
	 * 上报数据
	 * @param activity 上下文
	 * @param data 上报的角色数据，dataType需在0到5之间
	 */
	public void submitExtendData(final Activity activity, UserExtraData data) {
		// The plugin submission runs before the dataType range check, so out-of-range data still
		// reaches the plugin unless the official-web flag is set; only the HTTP upload is skipped
		// for it.
		if(!ConnectSDK.getInstance().isOfficeWeb()){
			UserPlugin.getInstance().submitExtraData(data);
		}
		if(data.getDataType() < 0 || data.getDataType() > 5){
			ToastUtils.toastShow(activity, "error datatype:"+data.getDataType()+"!上报数据datatype不能大于5也不能小于0");
			return;
		}
		
		// Posts each field as a form parameter; userid and uname fall back to the literal nologin
		// when no SDK user is set, for example before login.
		SDKHttpUtils.getInstance().post().url(BaseService.BASE_DATAUP_URL)
		.addParams("dataType", data.getDataType()+"")
		.addParams("serverID", data.getServerID())
		.addParams("serverName", data.getServerName())
		.addParams("roleID", data.getRoleID())
		.addParams("roleName", data.getRoleName())
		.addParams("roleLevel", data.getRoleLevel())
		.addParams("moneyNum", data.getMoneyNum())
		.addParams("userid", SDK.getInstance().getSDKUser() == null?"nologin":""+SDK.getInstance().getSDKUser().getUserID())
		.addParams("uname", SDK.getInstance().getSDKUser() == null?"nologin":""+SDK.getInstance().getSDKUser().getUsername())
		.build().execute();
		
	}
	
	/**
	 * 支付
	 * @param activity
	 * @param payParams
	 */
	public void pay(final Activity activity, PayParams payParams) {
		//价格为0时不允许支付
		if(activity!=null && payParams!=null && payParams.getPrice()!=0){
			// Buy and coin counts are overwritten on the caller's object before forwarding, so
			// values the caller set for them are not kept.
			payParams.setBuyNum(1);
			payParams.setCoinNum(100);
			Log.i("dravilix", "sdk now to do yxpay");
			ConnectSDK.getInstance().sdkPay(activity, payParams);
		}
	}
	
	
	/**
	 * 改变屏幕方向
	 * @param orientation 1:横屏 0：竖屏
	 */
	public void setScreenOrientation(int orientation){
		ControlCenter.getInstance().setScreenOrientation(orientation);
	}
	
	/**
	 * 获取用户id
	 * @return
	 */
	public String getUid() {
		// Returns an empty string both when no user is set and when the id renders as 0, so
		// callers can treat empty as not logged in.
		if(SDK.getInstance().getSDKUser() == null || ( ""+SDK.getInstance().getSDKUser().getUserID()).equals("0") || ""+SDK.getInstance().getSDKUser().getUserID() == null){
			return "";
		}
		return ""+SDK.getInstance().getSDKUser().getUserID();
	}

	/**
	 * 获取token值
	 * @return
	 */
	public String getTokenId() {
		// Empty when there is no user or the token is null or empty; otherwise the stored token is
		// returned as is.
		if(SDK.getInstance().getSDKUser() == null || SDK.getInstance().getSDKUser().getToken() == null || TextUtils.isEmpty(SDK.getInstance().getSDKUser().getToken() ) ){
			return "";
		}
		return SDK.getInstance().getSDKUser().getToken();
	}
	
	public void onStart(final Activity activity) {
		ConnectSDK.getInstance().onStart(activity);
	}

	public void onStart() {

	}

	/**
	 * 处理首个activity的创建，
	 * 此函数调用后，内部判断后则只处理第一个activity
	 * @param activity
	 */
	public void onFirstActivityCreate(final Activity activity) {
		// A null activity is only logged; execution continues into the metadata lookup below.
		if(null == activity){
			Log.e("dravilix", "onLauncherCreate：submitExtendData; activity is null");
		}
		//腾讯渠道
		if (CommonUtils.getIntFromMateData(activity,"YF_CHANNELID")==6){
		    mIsMoreAct = true;
		}else{
		    mIsMoreAct = false;
		}
		// Only one activity becomes the YSDK first activity: a different later activity hands its
		// intent to YSDK and finishes itself, while the first one, or the same one again, runs
		// YSDK onCreate and is recorded.
		if (mIsMoreAct){
			if(mFirstActivity!=null && !mFirstActivity.equals(activity)){
				Log.e("dravilix", "splash finish");
				YSDKApi.handleIntent(activity.getIntent());
				activity.finish();
			}else{
				Log.i("dravilix", "ysdkonCreate+handleIntent");
				YSDKApi.onCreate(activity);
				YSDKApi.handleIntent(activity.getIntent());
				mFirstActivity = activity;
			}
		}

	}

	/**
	 * 处理首个activity收到的新Intent
	 * @param intent
	 */
	public void onFirstActivityNewIntent(Intent intent) {
		// Acts only after onFirstActivityCreate has switched multi-activity mode on.
		if (mIsMoreAct){
			Log.i("dravilix", "ysdkOnLauncherNewIntent");
			YSDKApi.handleIntent(intent);
		}
	}

	/**
	 * 处理首个activity的恢复
	 * @param activity
     */
	public void onFirstActivityResume(final Activity activity) {
		if(null == activity){
			Log.e("dravilix", "onLauncherResume：submitExtendData; activity is null");
			return;
		}
		if (mIsMoreAct){
			Log.i("dravilix", "ysdkOnLauncherResume");
			YSDKApi.onResume(activity);
		}
	} 
	
	public void onStop() {
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}
	
	public void onRestart() {

	}
	
	public void onNewIntent(Intent intent) {

	}

	public void onStop(final Activity activity) {
		ConnectSDK.getInstance().onStop(activity);
	}

	public void onDestroy(final Activity activity) {
		ConnectSDK.getInstance().onDestroy(activity);
	}
	
	public void onRestart(final Activity activity) {
		ConnectSDK.getInstance().onRestart(activity);
	}

	public void onActivityResult(final Activity activity,final  int requestCode, int resultCode, Intent intent) {
		ConnectSDK.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onPause(final Activity activity) {
		// The floating view is dismissed before the pause is forwarded; onResume restores it only
		// when a user is logged in.
		FloatView.getInstance().ondismiss();
		ConnectSDK.getInstance().onPause(activity);
	}
	
	public void onResume(final Activity activity) {
		if(SDK.getInstance().getSDKUser()!=null){
			FloatView.getInstance().resumePop();
		}
		android.util.Log.e("dravilix", "api onresume");
		ConnectSDK.getInstance().onResume(activity);
	}
	
	public void onNewIntent(final Activity activity, Intent intent) {
		ConnectSDK.getInstance().onNewIntent(activity, intent);
	}
}
