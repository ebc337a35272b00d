/*
 * Gives Unity static entry points into the FN SDK's special-function interface. Each method packs
 * its arguments into an SsjjFNParams under fixed keys and invokes a named API on the current Unity
 * activity. Where a listener is supplied, the outcome goes back to Unity through
 * MainActivity.CallUnity as a callback name plus a string payload. Methods that pass a null
 * listener are one-way logging or settings calls, so Unity gets no reply from them. IsTarget lets
 * callers check the raw platform id before choosing this wrapper.
 */
package com.zenrivo.en;

import com.zenrivo.unity.MainActivity;
import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;

public class FNEnWrapper {
	/**
	 * Unity receives only the numeric result code as text (code 1 becomes "1"); the msg and reply
	 * params are not forwarded.
	 */
	public static void FacebookShareAndLike(String roleId, String serverId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_fb_roleId", roleId);
		params.put("hw_param_fb_serverId", serverId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_facebookShareAndLike", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						MainActivity.GetInstance().CallUnity("OnFacebookShareAndLike", code+"");
					}
				});
	}
	
	/**
	 * No parameters are sent, and the reply under OnStorePraiseGuide carries only the result code.
	 */
	public static void StorePraiseGuide() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_storePraiseGuide", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {						
						MainActivity.GetInstance().CallUnity("OnStorePraiseGuide", code+"");
					}
				});
	}


	/**
	 * The listener is null, so Unity gets no confirmation that the language change took effect.
	 */
	public static void SelectLanguage(String languageType) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_language_type",
				languageType);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_selectLanguage", params, null);

	}
	
	public static void GetHeadImage(String imageId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_imageId",
				imageId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_getHeadImage", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						{
							if(code == 1){
								params.getObj("hw_param_imageData");
							}
						}
					}
				});
	}
	
	public static void UploadHeadImage(String imagePath) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_imagePath",
				imagePath);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_uploadHeadImage", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						{
							if(code == 1){
								String imageId=params.get("hw_param_imageId");
								String imageUrl=params.get("hw_param_imageUrl");
								
							}
						}
					}
				});
	}
	
	/**
	 * On code 1 the translated text arrives in msg and is forwarded unchanged. Every other code
	 * sends an empty string, so Unity sees a failure the same way it sees an empty translation.
	 */
	public static void TranslateContent(String content) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_translate_content",
				content);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_translateContent", params, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,
							SsjjFNParams params) {
						{
							if(code == 1){
								MainActivity.GetInstance().CallUnity("OnTranslateContent", msg);
								
							}
							else{
								MainActivity.GetInstance().CallUnity("OnTranslateContent", "");
							}
						}

					}
				});
	}

	/**
	 * The success payload joins five fields with the separator from MainActivity, in the order
	 * "1", username, timestamp, suid, suidSignStr. Unity must split on the same separator and in
	 * the same order.
	 */
	public static void BindTempAccount() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_bindTempAccount", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,SsjjFNParams params) {
						if (code == 1) {
							String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
							String result = code + "";
							// If a key is absent and get returns null, string concatenation writes
							// the text "null" into that slot of the payload.
							String bindUsername = params.get("hw_param_bind_username");
							String bindTimestamp = params.get("hw_param_bind_timestamp");
							String bindSuid = params.get("hw_param_bind_suid");
							String bindSuidSignStr = params.get("hw_param_bind_suidSignStr");
							String send = result+separator+bindUsername+separator+bindTimestamp+separator+bindSuid+separator+bindSuidSignStr;
							
							MainActivity.GetInstance().CallUnity("OnBindTempAccount",send);
						} else if (code == 0) {
							// The failure payload is just "0" plus the separator plus msg. Codes
							// other than 0 or 1 send nothing, so Unity receives no
							// OnBindTempAccount for them.
							String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
							String result = code + "";
							String send = result+separator+msg;
							
							MainActivity.GetInstance().CallUnity("OnBindTempAccount", send);
						}
					}
				});
	}

	public static void LoginServerLog(String serverId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_serverId", serverId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_loginServerLog", params, null);

	}
	
	/**
	 * Both role name and role id are sent, while the other region's LogRoleLogin sends only the
	 * name under the same API.
	 */
	public static void LogRoleLogin(String roleName, String roleId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_roleName", roleName);
		params.put("hw_param_log_roleId", roleId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logRoleLoginLog", params, null);
	}

	/**
	 * Amount and order id are passed through as strings without parsing, so the caller controls
	 * their format.
	 */
	public static void LogPaySuccess(String money, String orderId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_money", money);
		params.put("hw_param_order_id", orderId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logPaySuccess", params, null);
	}

	public static void LogFinishGuide(String contentId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_logFinishGuide_contentId",
				contentId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logFinishGuide", params, null);
	}
	/**
	 * The three event loggers differ only in parameter key and API name, so the same event name is
	 * routed to a separate logging channel by each one.
	 */
	public static void EventLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_eventName", eventName);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_eventLog", params, null);
	}
	public static void EventAFLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_AF_eventName", eventName);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_eventAFLog", params, null);
	}
	public static void EventFBLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_FB_eventName", eventName);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_eventFBLog", params, null);
	}
	
	
	// Whether the raw FN platform id belongs to this region's channels
	public static boolean IsTarget(){
		// getRawFNPid is called once per comparison. Only "4001" or "5001" returns true, and any
		// other id falls through to false.
		if(FNInfo.getRawFNPid().equals("4001")
				||FNInfo.getRawFNPid().equals("5001")
		){
			return true;
		}
		
		return false;
	}
}
