/*
 * Bridges Unity calls to the FN SDK's special-function entry point: each method builds an optional
 * SsjjFNParams of string values and calls SsjjFNSpecial.invoke with an API name on
 * UnityPlayer.currentActivity. Methods with a listener forward a single value, either the SDK's
 * result code as text or the reported language, to Unity through MainActivity.CallUnity. The rest
 * are fire-and-forget. The calls fall into groups: language and page display, Facebook invites,
 * analytics logging, and Cafe widget control. Some keys and API names carry the hw_ prefix and
 * match those used by FNJpWrapper, while others use kr_.
 */
package com.zenrivo.kr;

import com.zenrivo.unity.MainActivity;
import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;

public class FNKrWrapper {
	public static boolean IsTarget() {
		// True only when the raw FN pid equals the literal "3001".
		return FNInfo.getRawFNPid().equals("3001");
	}

	/*
	 * SDK特殊功能接口
	 */
	// 修改显示语言
	public static void ChangeLanguage(String language) {
		// No listener is passed, so Unity gets no confirmation. The current value can be read back
		// later with GetLanguage.
		SsjjFNParams params = new SsjjFNParams();
		params.put("kr_param_language", language); // IN-参数名：语言，字符串类型
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_changeLanguage", params, null);
	}

	// 获取当前显示语言
	public static void GetLanguage() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_getLanguage", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						// The callback ignores code and msg. Only the language string the SDK puts
						// under kr_param_language is forwarded to OnGetLanguage.
						String language = params.get("kr_param_language");
						MainActivity.GetInstance().CallUnity("OnGetLanguage",
								language);
					}
				});
	}

	// 显示Event页面
	public static void ShowEventPage() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_showEventPage", null, null);
	}

	// 显示Activity全屏横幅
	public static void ShowActivityFullBanner() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_showActivityFullBanner", null, null);
	}

	// FaceBook邀请
	public static void FacebookAppInvites(String roleId, String serverId) {
		// Role and server ids use kr_-prefixed keys here, unlike the hw_ keys of the Jp Facebook
		// dialogs.
		SsjjFNParams params = new SsjjFNParams();
		params.put("kr_param_fb_roleId", roleId);
		params.put("kr_param_fb_serverId", serverId);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_facebookApiInvites", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						// Unity receives only the result code as text, for example "1", under
						// OnFacebookAppInvites.
						MainActivity.GetInstance().CallUnity(
								"OnFacebookAppInvites", code + "");
					}
				});
	}

	// AF上报接口
	public static void EventAFLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		// Only the event name is sent. No value or currency key is attached.
		params.put("hw_param_AF_eventName", eventName);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_eventAFLog", params, null);
	}

	// Fb上报接口
	public static void EventFBLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		// Same shape as EventAFLog but with its own key and API name.
		params.put("hw_param_FB_eventName", eventName);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_eventFBLog", params, null);
	}

	// 打开自定义对话框
	public static void CustomDialog() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_customDialog", null, null);
	}

	// 商店评论提示
	public static void StorePraiseGuide() {
		// Identical to FNJpWrapper.StorePraiseGuide: the code is forwarded as OnStorePraiseGuide.
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_storePraiseGuide", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						MainActivity.GetInstance().CallUnity("OnStorePraiseGuide", code+"");
					}
				});
	}
	
	/*
	 * 上报接口
	 */
	// 上报完成引导
	public static void LogFinishGuide(String id) {
		SsjjFNParams params = new SsjjFNParams();
		// The given id is sent as the content id of the finished guide step.
		params.put("hw_param_logFinishGuide_contentId", id);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logFinishGuide", params, null);
	}

	// Firebase上报接口
	public static void EventFirebaseLog(String eventName, String money,
			String orderId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_firebase_eventName", eventName);
		// Money and order id are attached only when non-empty. For example, ("buy", "", "A1")
		// sends the event name and order id but no money key. A null argument throws
		// NullPointerException here.
		if (!money.equals("")) {
			params.put("hw_param_log_money", money);
		}
		if (!orderId.equals("")) {
			params.put("hw_param_log_orderId", orderId);
		}

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_eventFirebaseLog", params, null);
	}

	// 上报角色信息
	public static void LogRoleLogin(String name, String id) {
		// Same keys and API as FNJpWrapper.LogRoleLogin.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_roleName", name);
		params.put("hw_param_log_roleId", id);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logRoleLoginLog", params, null);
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
		// Money and order id are sent under the same keys as FNJpWrapper.LogPaySuccess.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_money", money);
		params.put("hw_param_order_id", orderId);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logPaySuccess", params, null);
	}

	// 上报通用事件
	public static void EventLog(String name) {
		SsjjFNParams params = new SsjjFNParams();
		// The event name goes under hw_param_log_eventName with no other data.
		params.put("hw_param_log_eventName", name);

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_eventLog", params, null);
	}

	/*
	 * CAFE的SDK接口
	 */
	public static void CafeSetTransparentable(String isTransparent) {
		SsjjFNParams params = new SsjjFNParams();
		// The flag is passed through as text, so the caller chooses its string form, such as
		// "true".
		params.put("kr_param_cafe_value", isTransparent); // IN-参数名：是否透明，字符串类型

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_setTransparentable", params, null);
	}

	public static void CafeShowWidgetWhenUnloadSdk(String isShow) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("kr_param_cafe_value", isShow); // IN-参数名：是否显示浮标，字符串类型

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_showWidgetWhenUnloadSdk", params, null);
	}

	/**
	 * The recording flag uses the same shared value key as the other Cafe setters.
	 */
	public static void CafeSetUseVideoRecord(String isUseVideoRecord) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("kr_param_cafe_value", isUseVideoRecord); // IN-参数名：是否使用录像，字符串类型

		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_setUseVideoRecord", params, null);
	}

	/**
	 * Takes no parameters and no listener. The SDK opens the page without reporting back.
	 */
	public static void CafeShowCafePage() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_showCafePage", null, null);
	}

	/**
	 * Likewise parameterless and fire-and-forget.
	 */
	public static void CafeStartHome() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_startHome", null, null);
	}

	public static void CafeSetOnWidgetScreenshotClickListener() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_setOnWidgetScreenshotClickListener", null,
				new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						// 点击截屏
					}
				});
	}

	public static void CafeSetOnRecordFinishListener() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_setOnRecordFinishListener", null,
				new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						// 录制视频结束
					}
				});
	}

	public static void CafeStartImageWrite(String imageUri) {
		SsjjFNParams params = new SsjjFNParams();
		// The argument is expected to be an absolute image path, and it is passed on as a string
		// without checking.
		params.put("kr_param_cafe_imageUri", imageUri); // IN-参数名：图片绝对路径，字符串类型
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"kr_api_cafe_startImageWrite", params, null);
	}
}
