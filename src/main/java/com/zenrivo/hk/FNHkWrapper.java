/*
 * Bridges Unity to the FN SDK for another region, using the same pattern of fixed-key
 * SsjjFNParams, named special APIs and replies through MainActivity.CallUnity. The two dialog
 * methods branch on the result code. On code 1 they read "type_shared"; on code 0 they read "msg"
 * from the reply params. Either way they send "code + separator + value" to Unity.
 * TranslateContent, StorePraiseGuide and BindTempAccount follow the same reply formats as the
 * other region's wrapper. Several parameterless logging hooks pass a null listener and expect no
 * reply. IsTarget matches a single raw platform id.
 */
package com.zenrivo.hk;

import com.zenrivo.unity.MainActivity;
import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;

public class FNHkWrapper {

	/**
	 * Unity receives "1"+separator+sharedType on success or "0"+separator+closeMsg on close, both
	 * under OnShareDialog. Any other code produces no callback.
	 */
	public static void ShowShareDialog(String roleId, String serverId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_fb_roleId", roleId);
		params.put("hw_param_fb_serverId", serverId);
		SsjjFNSpecial
				.getInstance()
				.invoke(UnityPlayer.currentActivity,
						"hw_api_fbShowShareDialog",
						params, new SsjjFNListener() {
							@Override
							public void onCallback(int code, String msg,
									SsjjFNParams params) {
								// The reported share type is forwarded unchanged whichever value
								// it holds, so the branches below do not alter what Unity
								// receives.
								if (code == 1) {
									String sharedType = params
											.get("type_shared");
									if ("fb_shared"
											.equals(sharedType)) {

									} else if ("vk_shared"
											.equals(sharedType)) {

									}
									// Example: with code 1 and type "fb_shared", send becomes "1",
									// then the separator, then "fb_shared".
									String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
									String send = code + "" + separator + sharedType;
									MainActivity.GetInstance().CallUnity("OnShareDialog", send);
								} else if (code == 0) {
									// The close reason comes from the params key "msg", not from
									// the msg argument of onCallback.
									String closeMsg = params
											.get("msg");
									if ("1".equals(closeMsg)) {
										
									} else if ("0".equals(closeMsg)) {
										
									}
									String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
									String send = code + "" + separator + closeMsg;
									MainActivity.GetInstance().CallUnity("OnShareDialog", send);
								}
							}
						});
	}

	/**
	 * The flow and payload format match ShowShareDialog, but the reply name OnLikeDialog lets
	 * Unity tell which dialog returned.
	 */
	public static void ShowLikeDialog(String roleId, String serverId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_fb_roleId", roleId);
		params.put("hw_param_fb_serverId", serverId);
		SsjjFNSpecial
				.getInstance()
				.invoke(UnityPlayer.currentActivity,
						"hw_api_fbShowLikeDialog",
						params, new SsjjFNListener() {
							@Override
							public void onCallback(int code, String msg,
									SsjjFNParams params) {
								if (code == 1) {
									String sharedType = params
											.get("type_shared");
									if ("fb_shared"
											.equals(sharedType)) {
										
									} else if ("vk_shared"
											.equals(sharedType)) {

									}
									String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
									String send = code + "" + separator + sharedType;
									MainActivity.GetInstance().CallUnity("OnLikeDialog", send);
								} else if (code == 0) {
									// As with the share dialog, this reads the params entry "msg",
									// not the msg argument.
									String closeMsg = params
											.get("msg");
									if ("1".equals(closeMsg)) {
										
									} else if ("0".equals(closeMsg)) {
										
									}
									String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
									String send = code + "" + separator + closeMsg;
									MainActivity.GetInstance().CallUnity("OnLikeDialog", send);
								}
							}
						});
	}

	//客服系统
	public static void OpenCustomerServices(String serverId, String roleId) {
		// The argument order here is serverId then roleId, the reverse of the dialog methods. The
		// keys also omit the "fb_" segment those methods use.
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_serverId", serverId);
		params.put("hw_param_roleId", roleId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_openCustomerServices", params, null);

	}

	/**
	 * No parameters or listener are passed, unlike ShowLikeDialog, so no result ever reaches Unity
	 * from this call.
	 */
	public static void FbLike() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_fbLike", null, null);
	}

	/**
	 * Only the result code is sent back, under the same OnStorePraiseGuide name the other region
	 * uses.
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
	 * The listener is null, so the language switch is not acknowledged to Unity.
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
	 * Success forwards msg as the translation, and every other code forwards an empty string.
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
	 * This and the other parameterless log calls below only notify the SDK that an event happened.
	 * Their order is set entirely by when Unity calls them.
	 */
	public static void LogClickEnterGame() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logClickEnterLog", null, null);
	}

	public static void LoginServerLog(String serverId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_serverId", serverId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_loginServerLog", params, null);
	}

	public static void LogLoadFinishBeforeLogin() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logloadFinishBeforeLogin", null, null);
	}

	public static void LogLoadStartBeforeLogin() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logloadStartBeforeLogin", null, null);

	}

	/**
	 * Only the role name is sent here, while the other region's version of this API also sends the
	 * role id.
	 */
	public static void LogRoleLogin(String roleName) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_roleName", roleName);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logRoleLoginLog", params, null);

	}

	public static void LogSpeakWorld() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logSpeakWorld", null, null);

	}

	public static void LogMarry() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logMarry", null, null);

	}

	public static void LogJoinGangs() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logJoinGangs", null, null);

	}

	/**
	 * Only the amount is sent, with no order id, under the same API name the other region uses.
	 */
	public static void LogPaySuccess(String money) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_log_money", money);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logPaySuccess", params, null);

	}

	public static void LogFinishGuide(String contentId) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_logFinishGuide_contentId", contentId);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logFinishGuide", params, null);
	}
	

	/**
	 * The key and API name differ from the other region's EventLog, so an event name sent here
	 * goes through hw_api_logEventLog instead.
	 */
	public static void LogEventLog(String eventName) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("hw_param_logEventName", eventName);
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_logEventLog", params, null);
	}
	
	/**
	 * The payload format is identical to the other region's BindTempAccount, so Unity can parse
	 * OnBindTempAccount the same way for both.
	 */
	public static void BindTempAccount() {
		SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
				"hw_api_bindTempAccount", null, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String msg,SsjjFNParams params) {
						if (code == 1) {
							String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
							String result = code + "";
							String bindUsername = params.get("hw_param_bind_username");
							String bindTimestamp = params.get("hw_param_bind_timestamp");
							String bindSuid = params.get("hw_param_bind_suid");
							String bindSuidSignStr = params.get("hw_param_bind_suidSignStr");
							// Example: the fields are joined as "1", username, timestamp, suid,
							// suidSignStr, with the separator between each pair. A null field
							// appears as the text "null".
							String send = result+separator+bindUsername+separator+bindTimestamp+separator+bindSuid+separator+bindSuidSignStr;
							
							MainActivity.GetInstance().CallUnity("OnBindTempAccount",send);
						} else if (code == 0) {
							// Failure sends "0" plus the separator plus msg. Codes other than 0 or
							// 1 send nothing.
							String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
							String result = code + "";
							String send = result+separator+msg;
							
							MainActivity.GetInstance().CallUnity("OnBindTempAccount", send);
						}
					}
				});
	}

	// Whether the raw FN platform id belongs to this region's channel
	public static boolean IsTarget(){
		// Only "2001" returns true. The ids accepted by the other region's IsTarget return false
		// here, so for a given id at most one of the two checks is true.
		if(FNInfo.getRawFNPid().equals("2001")
		){
			return true;
		}
		
		return false;
	}
}
