/*
 * Drives the account flow around login: it shows the login dialog, sends password logins to the
 * login endpoint, and on success starts the floating view, shows a welcome toast and applies the
 * real-name authentication rules. The server reply is stored in BaseInfo.gSessionObj, which
 * startFloatViewService then reads for the on_auth switch, the fcm state and the user name. The
 * game is told to proceed through ConnectSDK.yxOnAuthResult, either at once or after
 * authentication depending on those values. One LoginDialog instance is kept in the singleton,
 * shown by login and dismissed once login completes.
 */
package com.dravilix.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.SDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.logreport.LogReportUtils;
import com.dravilix.sdk.base.CommonUtils;
import com.dravilix.sdk.dialog.AuthenticationDialog;
import com.dravilix.sdk.dialog.LoginDialog;
import com.dravilix.sdk.dialog.RegisterQuickDialog;
import com.dravilix.sdk.dialog.SwiAccountLoadingDialog;
import com.dravilix.sdk.dialog.callback.SwiAccountCallBack;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.LoginReturn;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.DataUtils;
import com.dravilix.sdk.utils.LoginInfoUtils;
import com.dravilix.sdk.utils.SPUtils;
import com.dravilix.sdk.utils.Utils;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;

import java.util.Calendar;

/**
 * 控制器，处理悬浮窗和登录弹框的方法
 */
public class LoginControl {

	private static final String TAG = LoginControl.class.getSimpleName();
	private static LoginControl mLoginControl = null;
	/**
	 * Agent, site and device values are refreshed from the activity each time
	 * startFloatViewService runs.
	 */
	private String mAgentId;
	private String mSiteId;
	private String mDeviceId;
	/**
	 * Single login dialog shared by login, which creates and shows it, and startFloatViewService,
	 * which dismisses it.
	 */
	private DialogFragment loginDialog;
	
	public static LoginControl getInstance(){
		if(mLoginControl == null){
			mLoginControl = new LoginControl();
		}
		return mLoginControl;
	}
	
	private LoginControl(){
		
	}

	/**
	 * Called after a login has succeeded and BaseInfo.gSessionObj holds the reply; the activity
	 * supplies the metadata, the toast and the float view.
	 */
	public void startFloatViewService(Activity activity, String account, String password, String platfrom){
		mAgentId = CommonUtils.getAgentId(activity);
		mSiteId = CommonUtils.getSiteId(activity);
		LogReportUtils.getDefault().onEventReport("");
		Log.i("dravilix", "mAgentId = "+mAgentId);
		Log.i("dravilix", "mSiteId = "+mSiteId);
		mDeviceId = CommonUtils.getDeviceParams(activity);
		// Closes any loading spinner and the login dialog before the post-login UI appears.
		LoadingDialog.cancelDialogForLoading();
		if(loginDialog != null){
			loginDialog.dismiss();
		}
		
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
			Log.e("dravilix", "no save ac");
			// Credentials are written to the SD card only when both are non-empty and the platform
			// is 1; platfrom must not be null in that case.
			if(platfrom.equals("1")){
				LoginInfoUtils.addLoginInfoToSDCard(activity, account, password);
			}
		}
		
		FloatView.getInstance().startFloatView(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(Utils.addRInfo("layout", "dravilix_dialog_swiaccountloading"), null);
		TextView dravilix_tv_loading_text = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_loading_text"));
		dravilix_tv_loading_text.setText("亲爱的"+account+",欢迎回来");
		
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setView(view);
		toast.show();
		
		// An on_auth of 1 turns the authentication checks on; any other value goes straight to
		// yxOnAuthResult.
		if(BaseInfo.gSessionObj.getOn_auth() == 1){
			//未实名认证且处于强制认证时间，先检查实名认证
			if(BaseInfo.gSessionObj.getFcm().equals("0") && DataUtils.isForceTime()){
				// In this branch yxOnAuthResult is sent only from onSuccess, so a failed
				// authentication never sends it.
				ControlCenter.getInstance().authentication(false,false, new AuthenticationDialog.AuthenticationListener() {
					
					@Override
					public void onSuccess() {
						ConnectSDK.getInstance().yxOnAuthResult();
					}
					
					@Override
					public void onFail() {
						
					}
				});
			}else if(BaseInfo.gSessionObj.getFcm().equals("0") ){
				//先检查当天已游戏时长是否达到90分钟
				
				Calendar ca = Calendar.getInstance();
				int year = ca.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so January reads 0 and becomes 1; the resulting
				// text is compared with the date saved for this user name.
				int month = ca.get(Calendar.MONTH)+1;
				int day = ca.get(Calendar.DAY_OF_MONTH);
				String date = year+"年"+month+"月"+day+"日";
				// Keys are per user: the last play date is stored under dravilix_date plus the
				// name, and the minute count is stored under the bare name.
				Object s_date = SPUtils.get(SDK.getInstance().getContext(), "dravilix_date"+BaseInfo.gSessionObj.getUname(), "");
				if(s_date.equals(date)){
					//同一天已游戏满90分钟，直接开始计时
					int cnt = (int) SPUtils.get(SDK.getInstance().getContext(), BaseInfo.gSessionObj.getUname(), 0);
					Log.e("dravilix", "当天，该账号已游戏"+cnt+"分钟");
					// Returning here skips the dialog and the yxOnAuthResult call below; for
					// example, a stored count of 95 on the same date only starts the timer.
					if(cnt >= 90){
						CommonUtils.beginTimer(SDK.getInstance().getContext());
						return;
					}
				}
				
				// The first argument is true here versus false in the forced-time branch; the
				// timer starts on failure and stops on success.
				ControlCenter.getInstance().authentication(true,false, new AuthenticationDialog.AuthenticationListener() {
					
					@Override
					public void onSuccess() {
						CommonUtils.stopTimer();
					}
					
					@Override
					public void onFail() {
						Log.e("dravilix", "未认证，开始计时");
						CommonUtils.beginTimer(SDK.getInstance().getContext());
					}
				});
				// Sent right after the dialog is requested, without waiting for the user's choice.
				ConnectSDK.getInstance().yxOnAuthResult();
			}else{
				ConnectSDK.getInstance().yxOnAuthResult();
			}
		}else{
			//认证开关为关闭状态，直接发送回调
			ConnectSDK.getInstance().yxOnAuthResult();
			
		} 
		
	}

	/**
	 * 
	 * @param context
	 * @param account
	 * @param password
	 * @param isInput
	 * @param platform
     */
	public void startAutoLogin(final Context context, final String account, final String password, final boolean isInput,String platform){
		try {
		    int type = 0;
		    // A 32-character password is sent as type 2 and any other length as type 1, so a
		    // 6-character password gives type 1. A null password throws inside the try, and no
		    // request is made.
		    if(password.length() == 32){
		    	type = 2;
		    }else{
		    	type = 1;
		    }
			
		    SDKHttpUtils.getInstance().postBASE_URL().addDo("login")
			.addParams("uname", account)
			.addParams("pwd", password)
			.addParams("type", ""+type)
			.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

				@Override
				protected void onNext(LoginReturn results) {
					// Stored before the branch so the session is kept even when no UI follows.
					BaseInfo.gSessionObj = results;
					// The context is cast to Activity here, so callers passing isInput true must
					// pass an activity; on channel 2, or without input, only the session is
					// stored.
					if(isInput && !BaseInfo.gChannelId.equals("2")){
						startFloatViewService((Activity)context, account, password,  platform);
						RegisterQuickDialog.startDialog(SDK.getInstance().getContext(), account, password);
					}
				}

				@Override
				protected void onError(int ret, String msg) {
					// Errors close the spinner and show the server message, leaving the session
					// object unchanged.
					LoadingDialog.cancelDialogForLoading();
					ToastUtils.toastShow(BaseInfo.gApplicaitonContext, msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	//展示登录界面
	public void login(final Activity activity, String platfrom){
		// Destroys the floating view before the dialog appears.
		FloatView.getInstance().onDestroyFloatView();
		
		FragmentManager fm = activity.getFragmentManager();
		if(loginDialog == null){
			loginDialog = new LoginDialog();
		}
		// A dialog not yet attached is added under the logindialog tag, and one already attached
		// is shown again rather than added twice. commitAllowingStateLoss avoids the exception a
		// normal commit raises after the activity has saved its state.
		if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()){
			fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
		}else{
			fm.beginTransaction().show(loginDialog).commitAllowingStateLoss();
		}
	}
	
	/**
	 * Shows a loading dialog for the saved account with two outcomes: on timeout it logs in with
	 * the saved account and password, and on account switch it returns to the login dialog.
	 */
	private void initAutoLogin(final Activity activity, final String platfrom) {
		SwiAccountLoadingDialog swiAccountLoadingDialog = new SwiAccountLoadingDialog();
		swiAccountLoadingDialog.setSwiAccountCallBack(new SwiAccountCallBack() {

			@Override
			public void timeOutLogin() {
				final String uname = Utils.getStringKeyForValue(activity,"dravilix_account");
				final String psd = Utils.getStringKeyForValue(activity,"dravilix_password");
				int type = 0;
			    // Same length rule as startAutoLogin: 32 characters gives type 2, otherwise type
			    // 1.
			    if(psd.length() == 32){
			    	type = 2;
			    }else{
			    	type = 1;
			    }
			    //用自动登录登录直接走自动登录接口
				SDKHttpUtils.getInstance().postBASE_URL().addDo("login")
				.addParams("uname", uname)
				.addParams("pwd", psd)
				.addParams("type", ""+type)
				.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

					@Override
					protected void onNext(LoginReturn results) {
						BaseInfo.gSessionObj = results;
						
						// Unlike startAutoLogin, success here always proceeds to the float view,
						// with no channel or input check.
						LoginControl.getInstance().startFloatViewService(activity, uname, psd, platfrom);
					}

					@Override
					protected void onError(int ret, String msg) {
						LoadingDialog.cancelDialogForLoading();
						ToastUtils.toastShow(activity, msg);
					}
					
				});
			}

			@Override
			public void swiAccount() {
				FloatView.getInstance().onDestroyFloatView();
				LoginControl.this.login(activity, platfrom);
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("name",  Utils.getStringKeyForValue(activity,"dravilix_account"));
		swiAccountLoadingDialog.setArguments(bundle);
		
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		// The dialog is tagged with the host activity's simple class name.
		ft.add(swiAccountLoadingDialog, activity.getClass().getSimpleName());
		ft.commitAllowingStateLoss();
	}
	
	
}
