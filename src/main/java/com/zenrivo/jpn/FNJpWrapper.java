/*
 * Forwards calls from the Unity layer to the FN SDK's special-function entry point. Each method
 * packs its arguments into an SsjjFNParams under fixed string keys and calls SsjjFNSpecial.invoke
 * with an API name on UnityPlayer.currentActivity. Methods with a listener send the SDK's answer
 * back to Unity through MainActivity.CallUnity. Those answers are either a bare code string or
 * code-prefixed fields joined by MainActivity's separator. The logging methods pass a null
 * listener, so Unity never hears their outcome.
 */
package com.zenrivo.jpn;

import com.zenrivo.unity.MainActivity;
import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;

public class FNJpWrapper {
	/**
	 * True only when the raw FN pid is exactly the literal "20003". Callers can use this to choose
	 * this wrapper over another region's.
	 */
	public static boolean IsTarget() {
		return FNInfo.getRawFNPid().equals("20003");
	}

	/*
	 * SDK特殊功能接口
	 */
	// 绑定临时账号
	public static void BindTempAccount() {
		// No input params are sent. The SDK supplies the bound account details in the callback's
		// params.
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_bindTempAccount", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						// On code 1, five fields are joined in a fixed order: code, username,
						// timestamp, suid, sign string. With a separator of "#", Unity would
						// receive "1#name#ts#suid#sign". Unity must split in that same order.
						if (code == 1) {
							String username = params
									.get("hw_param_bind_username");
							String timestamp = params
									.get("hw_param_bind_timestamp");
							String suid = params.get("hw_param_bind_suid");
							String suidSginStr = params
									.get("hw_param_bind_suidSignStr");
							String sperator = MainActivity.GetInstance()
									.GetParamAndParamSeparator();
							String result = code + sperator + username
									+ sperator + timestamp + sperator + suid
									+ sperator + suidSginStr;
							MainActivity.GetInstance().CallUnity(
									"OnBindTempAccount", result);
						} else if (code == -1) {
							String sperator = MainActivity.GetInstance()
									.GetParamAndParamSeparator();
							String result = code + sperator + msg;
							MainActivity.GetInstance().CallUnity(
									"OnBindTempAccount", result);
						}
					}
				});
	}

	// 商店评论提示
	public static void StorePraiseGuide() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_storePraiseGuide", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						// The code is turned into its decimal text, for example 1 becomes "1", and
						// msg and params are dropped.
						MainActivity.GetInstance().CallUnity("OnStorePraiseGuide", code+"");
					}
				});
	}

	/*
	 * 上报接口
	 */
	// 上报角色信息
	public static void LogRoleLogin(String name, String id) {
		// With a null listener this is fire-and-forget, and nothing is reported back to Unity.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_roleName", name);
		params.put("hw_param_log_roleId", id);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logRoleLoginLog", params, null);
	}

	// 上报开始游戏按钮点击信息
	public static void LogClickEnterGame() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logClickEnterLog", null, null);
	}

	// 上报服务器信息
	public static void LoginServerLog(String serverId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_serverId", serverId);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_loginServerLog", params, null);
	}

	// 上报购买成功事件
	public static void LogPaySuccess(String money, String orderId) {
		// Money and order id travel as strings exactly as given. No formatting or validation
		// happens here.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_money", money);
		params.put("hw_param_order_id", orderId);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logPaySuccess", params, null);
	}

	// 事件上报
	public static void LogEventLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_logEventName", eventName);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logEventLog", params, null);
	}

	/*
	 * FB接口
	 */
	// FB点赞对话框
	public static void ShowLikeDialog(String roleId, String serverId) {
		// Role and server ids go under the fb-prefixed keys. Only the callback code reaches Unity,
		// as OnLikeDialog.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_fb_roleId", roleId);
		params.put("hw_param_fb_serverId", serverId);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_fbShowLikeDialog", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						MainActivity.GetInstance().CallUnity("OnLikeDialog",
								code + "");
					}
				});
	}

	// FB分享对话框
	public static void ShowShareDialog(String roleId, String serverId) {
		// Same key layout as ShowLikeDialog. The result is reported as OnShareDialog instead.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_fb_roleId", roleId);
		params.put("hw_param_fb_serverId", serverId);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_fbShowShareDialog", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						MainActivity.GetInstance().CallUnity("OnShareDialog",
								code + "");
					}
				});
	}
}
