/*
 * Bridges the Unity game to the SsjjFN platform SDK: Unity calls these static methods, which
 * forward init, login, payment, image, voice, logging and activity-lifecycle requests to SsjjFNSDK
 * or SsjjFNSpecial. The SDK's asynchronous callbacks become strings that MainActivity.CallUnity
 * sends back under fixed event names. InitFNSDK must run first, because it stores the activity
 * that IsReady checks, so every guarded method does nothing before it. It also caches the
 * separator that joins multi-part replies. After a successful init, the user listener is
 * registered; it keeps m_fnUid in step with login, user switch and logout, and LogPayFinish reads
 * that uid.
 */
package com.zenrivo.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import com.zenrivo.location.LocationManager;
import com.zenrivo.unity.MainActivity;
import com.zenrivo.voice.BaiduVoiceManager;
import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.entity.SsjjFNTag;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjj.fnsdk.platform.FNConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameSDK {
	/**
	 * Set only by InitFNSDK; a non-null value is the whole readiness test in IsReady, and it is
	 * also the activity whose UI thread guarded calls are posted to.
	 */
	private static UnityPlayerActivity m_activity = null;
	
	/**
	 * Current platform uid. The user listener, OnLoginSucceed, OnSwitchUser and AdjustFNUid write
	 * it; login failure and logout clear it; LogPayFinish copies it into the product record.
	 */
	public static String m_fnUid = "";

	/**
	 * Copied from MainActivity in InitFNSDK and used by the image, permission and check-image
	 * callbacks; it keeps its initial value until InitFNSDK passes the readiness check.
	 */
	public static String m_separator = "";

	/**
	 * Becomes true only in the init success callback and is never reset, so a later init failure
	 * does not clear it.
	 */
	static boolean m_isFNSDKInitDone = false;

	/**
	 * Starts as "0" and changes to "1" only when a hasCutout callback reports code 0; nothing sets
	 * it back.
	 */
	private static String _hasCutout = "0";

	/**
	 * Holds "direction_height" from the latest getStatusBarHeight callback, for example "1_60"
	 * when the SDK reports direction 1 and height 60.
	 */
	private static String _statusBarHeight = "";

	/**
	 * Lets Unity overwrite the uid that LogPayFinish reports; the next login, switch or logout
	 * event from the listener replaces it again.
	 */
	public static void AdjustFNUid(String _fnUid)
	{
		m_fnUid = _fnUid;
		MainActivity.GetInstance().Log("android call AdjustFNUid m_fnUid" + m_fnUid);
	}


	/**
	 * Posted to the UI thread and skipped entirely when the SDK does not report the
	 * "baiduSpeechToText" function, so recording never starts before InitFNSDK or on builds
	 * without that function.
	 */
	public static void BeginSpeak(final String path) {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc("baiduSpeechToText")) {
					BaiduVoiceManager.GetInstance().StartRecordVoice(path, 15);
				}
			}
		});
	}

	/**
	 * Same gating as BeginSpeak: UI thread, ready activity and the "baiduSpeechToText" function
	 * are all required before the recording is cancelled.
	 */
	public static void CancelSpeak() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc("baiduSpeechToText")) {
					BaiduVoiceManager.GetInstance().CancelRecordVoice();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread without a readiness check; Unity receives OnCheckImage only when
	 * the callback carries a "state" value, so a result without one produces no reply.
	 */
	public static void CheckImage(String path)
	{
		SsjjFNParams p = new SsjjFNParams();
		p.add("imageUrl", path);
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "checkImage", p, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				String state   = result.get("state");
				String imgPath = result.get("imageUrl");

				if (state != null) {
					if (state.equals("1")) {

					}else if (state.equals("0")) {

					}else if (state.equals("-1")){

					}else if (state.equals("-2")){

					}else if (state.equals("-3")) {

					}
					// The reply is the state, then the separator, then the image URL, e.g. state
					// "-1" with URL u gives "-1", separator, u.
					String ret = state + m_separator + imgPath;
					MainActivity.GetInstance().CallUnity("OnCheckImage", ret);
				}
			}
		});
	}

	/**
	 * All five texts are passed through unchanged, and needShowCustomRequestDialog asks the SDK to
	 * show this custom dialog as part of the request.
	 */
	public static void CheckPermissions(String title, String msg, String btnCancel, String btnOk, String permission){
		SsjjFNParams params = new SsjjFNParams();
		params.put("title", title);
		params.put("msg", msg);
		params.put("btnCancelTxt", btnCancel);
		params.put("btnOkTxt", btnOk);
		params.put("permissions", permission);
		params.put("needShowCustomRequestDialog","true");
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,"checkPermissions",params,new SsjjFNListener(){
			@Override
			public void onCallback(int status, String msg, SsjjFNParams ssjjFNResult) {
				// For any status, the reply is the status followed by the separator and the
				// refused permissions string when a result object exists, e.g. status 0 with
				// "CAMERA" gives "0", separator, "CAMERA"; with a null result it is just "0".
				if (status == 0){
					String res = status + "";
					if (ssjjFNResult != null) {
						String refuseDenyPermissions = ssjjFNResult.get("permissions");
						res += (m_separator + refuseDenyPermissions);
					}
					MainActivity.GetInstance().CallUnity("OnCheckPermissions", res);
				}else {
					String res = status + "";
					if (ssjjFNResult != null) {
						String refuseDenyPermissions = ssjjFNResult.get("permissions");
						res += (m_separator + refuseDenyPermissions);
					}
					MainActivity.GetInstance().CallUnity("OnCheckPermissions", res);
				}

			}
		});
	}


	public static void CheckUpdate()
	{
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "checkUpdate", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				String ret = code + "";
				// The separator is fetched from MainActivity on each callback here rather than
				// read from m_separator.
				String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
				// Only codes 3 and 4 carry the update package details
				if (code == 3){
					String downUrl = result.get("url");
					String desc = result.get("desc");
					String md5 = result.get("md5");
					String size = result.get("size");
					String version = result.get("version");
					// Fields are joined as code, url, desc, md5, version, size; version comes
					// before size even though size is read first, so Unity must split in this
					// order.
					ret = ret + sep + downUrl + sep + desc + sep + md5 + sep + version + sep + size; //获取相关的更新数据
				}else if (code == 4){
					String downUrl = result.get("url");
					String desc = result.get("desc");
					String md5 = result.get("md5");
					String size = result.get("size");
					String version = result.get("version");
					ret = ret + sep + downUrl + sep + desc + sep + md5 + sep + version + sep + size; //获取相关的更新数据
				}
				// Codes other than 3 and 4 reach Unity as the bare code string, e.g. "2".
				MainActivity.GetInstance().CallUnity("OnCheckUpdate", ret);
			}
		});
	}


	public static void EndSpeak() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc("baiduSpeechToText")) {
					BaiduVoiceManager.GetInstance().FinishRecordVoice();
				}
			}
		});
	}

	/**
	 * The Get* methods below read FNInfo directly on every call and keep nothing, so each result
	 * reflects FNInfo at call time.
	 */
	public static String GetCid() {
		return FNInfo.getValue("cid");
	}

	public static String GetDeviceId() {
		return FNInfo.getDeviceId(MainActivity.GetInstance().GetContext());
	}

	public static String GetDeviceName() {
		return FNInfo.getDeviceName();
	}

	public static String GetDeviceType() {
		return FNInfo.getDeviceType();
	}

	public static String GetFNChannel() {
		return FNInfo.getFNChannel();
	}

	public static String GetFNGid() {
		return FNInfo.getFNGid();
	}

	public static String GetFNPTag() {
		return FNInfo.getFNPTag();
	}

	public static String GetFNPid() {
		return FNInfo.getFNPid();
	}

	public static String GetRawFNPTag() {
		return FNInfo.getRawFNPTag();
	}

	public static String GetRawFNPid() {
		return FNInfo.getRawFNPid();
	}

	/**
	 * Uses SsjjFNSpecial rather than SsjjFNSDK, and only the integer result code is forwarded to
	 * Unity; the message and result parameters are dropped.
	 */
	public static void GetRealNameInfo() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "getRealNameInfo", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				MainActivity.GetInstance().CallUnity("OnGetRealNameInfo", code + "");
			}
		});
	}

	public static String GetSYChannel() {
		return FNInfo.getSYChannel();
	}

	public static String GetStatusBarHeight()
	{
		// The callback only stores the combined string; it does not notify Unity.
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getStatusBarHeight", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				String direction = result.get("direction");
				String height = result.get("statusBarHeight");

				_statusBarHeight = direction + "_" + height;
			}
		});
		// Read right after invoke returns, so the return reflects this call's callback only if
		// that callback has already run; otherwise it is the value from an earlier call or the
		// field's initial value.
		return _statusBarHeight;
	}

	public static String HasCutout()
	{
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "hasCutout", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams ssjjFNResult) {
				// On code 0 the SDK is first asked, with no listener, to adapt the layout to the
				// cutout, and only then is the flag set to "1".
				if(code == 0){
					SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "adaptCutout", null, null);
					_hasCutout = "1";
				}
			}
		});
		// Same timing as GetStatusBarHeight: the returned flag reflects this query only if the
		// callback ran before invoke returned.
		return _hasCutout;
	}

	public static void HideFloatBar() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc(SsjjFNTag.FUNC_hideFloatBar)) {
					SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public static void InitFNSDK(UnityPlayerActivity activity) {
		// Stored before the readiness check, so passing null leaves every guarded method disabled.
		m_activity = activity;

		if (!IsReady())
		{
			return;
		}
		// Cached before init starts so that callbacks which use m_separator already have it.
		m_separator = MainActivity.GetInstance().GetParamAndParamSeparator();

		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The result arrives through SsjjFNInitListener; failure is reported to Unity with
				// the SDK message and leaves m_isFNSDKInitDone unchanged.
				SsjjFNSDK.getInstance().init(m_activity, new SsjjFNInitListener(){
					@Override
					public void onFailed(String msg) {
						GameSDK.OnSDKInitFailed(msg);
					}

					@Override
					public void onSucceed() {
						// The flag is set and the user listener requested before Unity is told, so
						// Unity already sees IsFNSDKInitDone as true when OnSDKInitSucceed
						// arrives.
						m_isFNSDKInitDone = true;
						SetFNUserStateListener();
						GameSDK.OnSDKInitSucceed();
					}
				});
			}
		});
	}

	public static boolean IsFNSDKInitDone() {
		return m_isFNSDKInitDone;
	}

	public static boolean IsReady() {
		return m_activity != null;
	}

	/**
	 * Mirrors SwitchUser's fallback: true when either switchUser or logout is supported, because
	 * SwitchUser falls back to logout.
	 */
	public static boolean IsSupportSwitchUser() {
		boolean ret = false;
		if (IsSurportFNFunc(SsjjFNTag.FUNC_switchUser)) {
			ret = true;
		}
		else if (IsSurportFNFunc(SsjjFNTag.FUNC_logout)) {
			ret = true;
		}
		return ret;
	}

	public static boolean IsSurportFNFunc(String funcName) {
		return SsjjFNSDK.getInstance().isSurportFunc(funcName);
	}

	/**
	 * The Log* methods call the SDK on the caller's thread without a readiness check and echo
	 * their arguments to MainActivity's log.
	 */
	public static void LogCreateRole(String roleId, String roleName, String serverId, String serverName) {
		SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
		MainActivity.GetInstance().Log("android call LogCreateRole roleId" + roleId + ",roleName" + roleName + ",serverId" + serverId + ",serverName" + serverName);
	}

	public static void LogEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
		MainActivity.GetInstance().Log("android call LogEnterGame roleId" + roleId + ",roleName" + roleName + ",roleLevel" + roleLevel + ",serverId" + serverId + ",serverName" + serverName);
	}

	/**
	 * Sends the task id through SsjjFNSpecial with no listener, so Unity never gets a reply.
	 */
	public static void LogFinishMainTask(String taskId) {
		if(SsjjFNSpecial.getInstance().isSurportApi("logFinishMainTask")) {
			SsjjFNParams p = new SsjjFNParams();
			p.put("taskId", taskId);
			SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "logFinishMainTask", p, null);
		}
	}

	public static void LogLoginFinish(String uid) {
		SsjjFNSDK.getInstance().logLoginFinish(uid);
		MainActivity.GetInstance().Log("android call LogLoginFinish uid" + uid);
	}

	public static void LogPayFinish(String productName, String productDesc, String price, String productCount, String rate, String productId,
										String coinName, String serverId, String roleName, String roleId, String level, String callbackInfo, String orderEnv) {
		// Does nothing unless the SDK reports func_logPayFinish; the uid comes from m_fnUid, so
		// this should follow a successful login or AdjustFNUid.
		if(IsSurportFNFunc("func_logPayFinish")){
			SsjjFNParams p = new SsjjFNParams();
			SsjjFNProduct info = new SsjjFNProduct();

			info.uid = m_fnUid;
			info.productName = productName;
			info.productDesc = productDesc;
			info.price = price;
			info.productCount = productCount;
			// parseInt accepts only a decimal integer string, e.g. "10" becomes 10; a blank or
			// non-numeric rate throws NumberFormatException before anything is sent.
			info.rate = Integer.parseInt(rate);
			info.productId = productId;
			info.coinName = coinName;
			info.callbackInfo = callbackInfo;  		   	 	    // 游戏的回调参数
			info.serverId = serverId;			//角色所在区服ID
			info.roleName = roleName;			//角色名
			info.roleId = roleId;			   //角色ID
			info.level = level;					 //角色等级

			// The product record and the order environment string travel together in one params
			// object, and the call has no listener.
			p.putObj("param_pay_productinfo", info);		//支付信息
			p.put("param_order_env", orderEnv);		        //订单所在环境
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", p, null);
		}
	}

	public static void LogRoleLevel(String roleLevel, String serverId) {
		SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
		MainActivity.GetInstance().Log("android call LogRoleLevel roleLevel" + roleLevel + ",serverId" + serverId);
	}

	public static void LogSelectServer(String roleLevel, String userName, String serverId) {
		SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
		MainActivity.GetInstance().Log("android call LogSelectServer roleLevel" + roleLevel + ",userName" + userName + ",serverId" + serverId);
	}

	/**
	 * Login has no listener of its own; its outcome reaches Unity only through the user listener
	 * registered after a successful init.
	 */
	public static void Login() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
			}
		});
	}

	public static void Logout() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Skipped silently when logout is unsupported; otherwise Unity later receives
				// OnLogout or OnLogoutException from the user listener.
				if (IsSurportFNFunc(SsjjFNTag.FUNC_logout)) {
					SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
				}
			}
		});
	}

	/**
	 * The On* methods below only format the data and send it to Unity under their own event name;
	 * the SDK listeners in this class call them.
	 */
	protected static void OnCancelPay() {
		MainActivity.GetInstance().CallUnity("OnCancelPay", "");
	}

	protected static void OnLoginCancel() {
		MainActivity.GetInstance().CallUnity("OnLoginCancel", "");
	}

	protected static void OnLoginFailed(String msg) {
		MainActivity.GetInstance().CallUnity("OnLoginFailed", msg);
	}

	protected static void OnLoginSucceed(SsjjFNUser model) {
		String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
		// Also updates the uid here, not only in the listener, so any direct caller keeps m_fnUid
		// consistent with what Unity is told.
		m_fnUid = model.uid;
		// Reply is name, uid and ext joined by the separator, e.g. name "a", uid "7", ext "x"
		// gives "a", separator, "7", separator, "x".
		String data = model.name + sep + model.uid + sep + model.ext;
		MainActivity.GetInstance().CallUnity("OnLoginSucceed", data);
	}

	protected static void OnLogout() {
		MainActivity.GetInstance().CallUnity("OnLogout", "");
	}

	protected static void OnLogoutException(String msg) {
		MainActivity.GetInstance().CallUnity("OnLogoutException", msg);
	}

	protected static void OnPayError(String msg) {
		MainActivity.GetInstance().CallUnity("OnPayError", msg);
	}

	protected static void OnPaySucceed(SsjjFNProduct model) {
		// Only the callbackInfo string given to Pay is returned, so Unity must match the payment
		// by that string.
		MainActivity.GetInstance().CallUnity("OnPaySucceed", model.callbackInfo);
	}

	protected static void OnSDKInitFailed(String msg) {
		MainActivity.GetInstance().CallUnity("OnSDKInitFailed", msg);
	}

	protected static void OnSDKInitSucceed() {
		String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
		// Sends platform id, platform tag and game id from FNConfig, joined by the separator.
		String data = FNConfig.fn_platformId + sep + FNConfig.fn_platformTag + sep + FNConfig.fn_gameId;
		MainActivity.GetInstance().CallUnity("OnSDKInitSucceed", data);
	}

	protected static void OnSwitchUser(SsjjFNUser model) {
		String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
		m_fnUid = model.uid;
		String data = model.name + sep + model.uid + sep + model.ext;
		MainActivity.GetInstance().CallUnity("OnSwitchUser", data);
	}

	public static void Pay(String productName, String productDesc, String price, String productCount, String rate, String productId,
										String coinName, String serverId, String roleName, String roleId, String level, String callbackInfo) {
		// Unlike LogPayFinish, the pay record carries no uid field.
		if (!IsReady()) return;

		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				SsjjFNProduct info = new SsjjFNProduct();

				info.productId = productId;				                    // 商品ID
				info.productName = productName;		                 // 商品名称
				info.productDesc = productDesc;		                 // 商品描述
				info.price = price;
				info.productCount = productCount;
				// Runs on the UI thread, so a non-numeric rate throws NumberFormatException there
				// and pay is never called.
				info.rate = Integer.parseInt(rate);
				info.coinName = coinName;
				info.callbackInfo = callbackInfo;  // 游戏的回调参数

				info.serverId = serverId;			//角色所在区服ID
				info.roleName = roleName;			//角色名
				info.roleId = roleId;			   //角色ID
				info.level = level;					 //角色等级

				SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener() {

					@Override
					public void onSucceed() {
						// The success callback reuses the same info object built above, so it
						// reports the callbackInfo passed in.
						OnPaySucceed(info);
					}

					@Override
					public void onFailed(String msg) {
						OnPayError(msg);
					}

					@Override
					public void onCancel() {
						OnCancelPay();
					}
				});

			}
		});
	}

	public static void PerformFeature() {
		// Invoked through SsjjFNSpecial only when that API is supported, and logged only in that
		// case.
		if (SsjjFNSpecial.getInstance().isSurportApi("yyb_api_performFeature")) {
			SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "yyb_api_performFeature", null, null);
			MainActivity.GetInstance().Log("android call PerformFeature ");
		}
	}

	public static void PickImageFromCamera()
	{
		// The photo goes to the public DCIM/Camera folder under a name built from the current
		// local time.
		String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
		// The timestamp has one-second resolution (eight date digits, underscore, six time
		// digits), so two captures in the same second get the same file name.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()); // 获取当前时间，进一步转化为字符串
		String imgFullPath = cameraPath + "/" + time + ".jpg";
		SsjjFNParams p = new SsjjFNParams();
		p.add("outputPath", imgFullPath);
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromCamera", p, new SsjjFNListener() {
			public void onCallback(int code, String msg, SsjjFNParams result)

			{

				// Success sends "0", separator and the output path the SDK returns; any other code
				// sends that code, separator and the SDK message instead.
				if (code == 0) {
					String imgPath = result.get("outputPath");
					String ret = code + m_separator + imgPath;
					MainActivity.GetInstance().CallUnity("OnPickImageFromCamera", ret);

				} else {
					String ret = code + m_separator + msg;
					MainActivity.GetInstance().CallUnity("OnPickImageFromCamera", ret);

				}

			}

		});


	}


	/**
	 * All six arguments must be non-null, since equals is called on the optional four; an empty
	 * string leaves that option out of the request.
	 */
	public static void PickImageFromCrop(String path, String imgPath, String aspectW, String aspectH, String outputW, String outputH)
	{
		SsjjFNParams p = new SsjjFNParams();
		p.add("inputPath", path);
		p.add("outputPath", imgPath);

		if (!aspectW.equals("")){
			p.add("aspectW", aspectW);
		}
		if (!aspectH.equals("")){
			p.add("aspectH", aspectH);
		}
		if (!outputW.equals("")){
			p.add("outputW", outputW);
		}
		if (!outputH.equals("")){
			p.add("outputH", outputH);
		}

		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromCrop", p, new SsjjFNListener() {
			public void onCallback(int code, String msg, SsjjFNParams result)

			{

				// Same reply format as the camera picker: the path on code 0, otherwise the SDK
				// message after the code.
				if (code == 0) {
					String imgPath = result.get("outputPath");
					String ret = code + m_separator + imgPath;
					MainActivity.GetInstance().CallUnity("OnPickImageFromCrop", ret);

				} else {
					String ret = code + m_separator + msg;
					MainActivity.GetInstance().CallUnity("OnPickImageFromCrop", ret);

				}

			}

		});
	}

	public static void PickImageFromLocal()

	{

		// Sends an empty params object, so the SDK chooses the output location, which the callback
		// reads back as "outputPath".
		SsjjFNParams p = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromLocal", p, new SsjjFNListener() {
			public void onCallback(int code, String msg, SsjjFNParams result)

			{
				if (code == 0) {
					String imgPath = result.get("outputPath");
					String ret = code + m_separator + imgPath;
					MainActivity.GetInstance().CallUnity("OnPickImageFromLocal", ret);

				} else {
					String ret = code + m_separator + msg;
					MainActivity.GetInstance().CallUnity("OnPickImageFromLocal", ret);

				}
			}

		});


	}

	/**
	 * Playback uses the same UI-thread and "baiduSpeechToText" gating as recording.
	 */
	public static void PlayVoice(final String path) {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc("baiduSpeechToText")) {
					BaiduVoiceManager.GetInstance().StartPlayVoice(path);
				}
			}
		});
	}

	/**
	 * Location events are handled by LocationManager and do not touch the FN SDK.
	 */
	public static void RegistLocationEvent(String eventName, String eventId) {
		LocationManager.RegistLocationEvent(eventName, eventId);
	}

	public static void ReleaseSDK() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Released on the UI thread with the stored activity rather than
				// UnityPlayer.currentActivity.
				SsjjFNSDK.getInstance().releaseSDK(m_activity);
			}
		});
	}

	public static void ReportIllegalImage(String uid, String imageUrl, String nickName, String reason)
	{
		SsjjFNParams p = new SsjjFNParams();
		p.put("uid", uid);
		p.put("imageUrl", imageUrl);
		p.put("type", nickName);
		p.put("reason", reason);

		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "reportIllegalImage", p, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {

				// Only the result code is sent back; the SDK message and result data are not
				// forwarded.
				String ret = code + "";
				MainActivity.GetInstance().CallUnity("OnReportIllegalImage", ret);

			}
		});
	}

	public static void Set4399RealNameListener() {
		// Registers a listener through SsjjFNSpecial; each callback forwards only its integer code
		// to Unity.
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SetRealNameListener", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				MainActivity.GetInstance().CallUnity("OnGet4399RealNameInfo", code + "");
			}
		});
	}

	public static void SetAntiAddictionListener(String useTipDialog, String useLogout) {
		SsjjFNParams p = new SsjjFNParams();
		// Both flags are passed as strings exactly as Unity gives them.
		p.put("isUseSDKTipDialog", useTipDialog);
		p.put("isUseSDKLogout", useLogout);

		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setAntiAddictionListener", p, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				if (result != null) {
					// Reads "state" as an int with 0 as the default when the key is absent;
					// callbacks without a result object send nothing.
					int state = result.get("state",0);
					MainActivity.GetInstance().CallUnity("OnAntiAddiction", state + "");
				}
			}
		});
	}


	/**
	 * Called from the init success callback; the listener it registers is the only path by which
	 * login, logout and switch results reach Unity.
	 */
	static void SetFNUserStateListener() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SsjjFNSDK.getInstance().setSsjjFNUserListener(new SsjjFNUserListener()
				{

					@Override
					public void onLoginCancel()
					{
						OnLoginCancel();
					}

					@Override
					public void onLoginFailed(String msg)
					{
						// The uid is cleared on failure so LogPayFinish cannot report the previous
						// account.
						m_fnUid = "";
						OnLoginFailed(msg);
					}

					@Override
					public void onLoginSucceed(SsjjFNUser model)
					{
						m_fnUid = model.uid;
						OnLoginSucceed(model);
					}

					@Override
					public void onLogout()
					{
						m_fnUid = "";
						OnLogout();
					}

					@Override
					public void onLogoutException(String msg)
					{
						// A logout exception leaves m_fnUid unchanged, unlike a normal logout.
						OnLogoutException(msg);
					}

					@Override
					public void onSwitchUser(SsjjFNUser model)
					{
						m_fnUid = model.uid;
						OnSwitchUser(model);
					}

				});
			}
		});
	}

	public static void SetGameUserInfo(String vipStr) {
		// Only platforms that report setGameUserInfo receive the VIP string, and no reply comes
		// back.
		if(SsjjFNSpecial.getInstance().isSurportApi("setGameUserInfo")) {
			SsjjFNParams p = new SsjjFNParams();
			p.put("vip", vipStr);
			SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "setGameUserInfo", p, null);
			MainActivity.GetInstance().Log("android call SetGameUserInfo vipLevel" + vipStr);
		}
	}

	public static void SetOauthData(final String oauthData) {
		// Runs on the caller's thread with no readiness check or callback.
		SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, oauthData);
	}

	public static void SetVoiceFix(String fixStr) {
		// Passes the string straight to the voice manager with no function-support check.
		BaiduVoiceManager.GetInstance().SetFixStr(fixStr);
	}

	public static void ShowBBS() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc(SsjjFNTag.FUNC_showBBS)) {
					SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public static void ShowExitDialog()
	{

		if (!IsReady()) return;

		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SsjjFNParams params = new SsjjFNParams();

				// Sends an empty params object; cancelling the dialog does nothing and the game
				// keeps running.
				SsjjFNSDK.getInstance().showExitDialog(UnityPlayer.currentActivity, params, new SsjjFNExitDialogListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onExit() {
						// Finishes the activity, then System.exit(0) ends the whole process, so no
						// later lifecycle code of this class runs.
						UnityPlayer.currentActivity.finish();
						System.exit(0);
					}
				});
			}
		});
	}

	public static void ShowFloatBar()
	{
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc(SsjjFNTag.FUNC_showFloatBar)) {
					SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public static void ShowGameCenter()
	{
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc(SsjjFNTag.FUNC_showGameCenter)) {
					SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public static void ShowProtoWebView(String webType,String fullScreen,String Url)
	{
		SsjjFNParams p = new SsjjFNParams();
		p.put("webType",webType);
		p.put("fullScreen", fullScreen);
		p.put("webUrl",Url);

		// Unlike the other Show* methods, this runs on the caller's thread with no readiness check
		// and no listener.
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showWebView", p, null);
	}

	public static void ShowUserCenter()
	{
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc(SsjjFNTag.FUNC_showUserCenter)) {
					SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
				}
			}
		});
	}

	public static void StopVoice() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (IsSurportFNFunc("baiduSpeechToText")) {
					BaiduVoiceManager.GetInstance().StopPlayVoice();
				}
			}
		});
	}

	public static void SwitchUser() {
		if (!IsReady()) return;
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// When switching is unsupported it falls back to logout, so Unity then gets
				// OnLogout from the listener rather than OnSwitchUser.
				if (IsSurportFNFunc(SsjjFNTag.FUNC_switchUser)) {
					SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
				}
				else if (IsSurportFNFunc(SsjjFNTag.FUNC_logout)) {
					SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
				}
			}
		});

	}

	public static void UnRegistLocationEvent() {
		LocationManager.UnRegistLocationEvent();
	}

	public static void UploadImage(String imgPath, String type)
	{
		SsjjFNParams p = new SsjjFNParams();
		p.add("imagePath", imgPath);
		p.add("imageType", type);
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadImage", p, new SsjjFNListener() {
			public void onCallback(int code, String msg, SsjjFNParams result)

			{

				if (code == 0) {

					// On success Unity gets the uploaded "url" from the result, not the local path
					// that was sent.
					String imgPath = result.get("url");
					String ret = code + m_separator + imgPath;
					MainActivity.GetInstance().CallUnity("OnUploadImage", ret);

				} else {
					String ret = code + m_separator + msg;
					MainActivity.GetInstance().CallUnity("OnUploadImage", ret);

				}


			}

		});

	}

	public static void VivoCheckIsFromVivoGame()
	{
		// The integer result code from this SsjjFNSpecial API is sent to Unity unchanged.
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "vivo_checkIsFormVivoGame", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams result) {
				MainActivity.GetInstance().CallUnity("OnVivoCheckIsFromVivoGame", code + "");
			}
		});
	}

	public static void VivoGoToVivoGameCenter()
	{
		// Fire-and-forget: no listener, so Unity gets no confirmation.
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "vivo_gotoVivoGameCenter", null, null);
	}

	/**
	 * The lifecycle hooks below forward activity events to the SDK; the plain ones call its
	 * methods directly, with no readiness check.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		// The gated hooks go through the generic invoke path and are sent only when the SDK
		// reports support for a function of the same name.
		if (IsSurportFNFunc("onConfigurationChanged")) {
			SsjjFNParams p = new SsjjFNParams();
			p.putObj("configuration", newConfig);
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onConfigurationChanged", p, null);
		}
	}

	public static void onDestroy() {
		SsjjFNSDK.getInstance().onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		SsjjFNSDK.getInstance().onNewIntent(intent);
	}

	public static void onPause() {
		SsjjFNSDK.getInstance().onPause();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (IsSurportFNFunc("onRequestPermissionsResult")) {
			SsjjFNParams p = new SsjjFNParams();
			// putObj receives the int autoboxed as an Integer, next to the raw arrays, all in one
			// params object.
			p.putObj("requestCode", requestCode);
			p.putObj("permissions", permissions);
			p.putObj("grantResults", grantResults);
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onRequestPermissionsResult", p, null);
		}
	}

	public static void onRestart() {
		SsjjFNSDK.getInstance().onRestart();
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		// The Bundle is passed under "bundle" with no listener, just as in onSaveInstanceState
		// below.
		if (IsSurportFNFunc("onRestoreInstanceState")) {
			SsjjFNParams p = new SsjjFNParams();
			p.putObj("bundle", savedInstanceState);
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onRestoreInstanceState", p, null);
		}
	}

	public static void onResume() {
		SsjjFNSDK.getInstance().onResume();
	}

	public static void onSaveInstanceState(Bundle outState) {
		if (IsSurportFNFunc("onSaveInstanceState")) {
			SsjjFNParams p = new SsjjFNParams();
			p.putObj("bundle", outState);
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onSaveInstanceState", p, null);
		}
	}

	public static void onStart() {
		SsjjFNSDK.getInstance().onStart();
	}

	public static void onStop() {
		SsjjFNSDK.getInstance().onStop();
	}
}
