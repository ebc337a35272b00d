/* Issue 3, job 17 and issue 7: each region's calls reach its special APIs with their values; answers reach Unity. */
package com.zenrivo;

import static org.junit.Assert.assertEquals;

import com.zenrivo.en.FNEnWrapper;
import com.zenrivo.hk.FNHkWrapper;

import org.junit.Test;

import java.util.Arrays;

/**
 * Replays the game's region calls under several raw FN pids and compares, per pid, the special API
 * lines and Unity messages the build printed with the expected text. A second test calls the
 * head-image statics directly, and a third checks failure answers and IsHwTarget results per pid.
 */
public class RegionTest extends BridgeCase {
    /** The game's region calls: name and arguments, split on single spaces. */
    private static final String[] CALLS = {"SelectLanguage zh", "GetLanguage", "StorePraiseGuide", "TranslateContent hi",
            "LoginServerLog s1", "LogRoleLogin n1 i1", "LogEventLog e1", "LogPaySuccess 6 o1", "LogFinishGuide g1",
            "LogLoadStartBeforeLogin", "LogLoadFinishBeforeLogin", "LogClickEnterGame", "LogJoinGangs", "LogSpeakWorld",
            "LogMarry", "ShowShareDialog r1 s1", "ShowLikeDialog r1 s1", "BindTempAccount", "OpenCustomerServices n u",
            "FbLike", "EventAFLog af", "EventFBLog fb", "EventFirebaseLog ev  o1", "FacebookShareAndLike p l",
            "FacebookAppInvites p l", "CafeStartImageWrite /i.png", "CafeShowCafePage", "CafeStartHome",
            "CafeSetOnRecordFinishListener", "CafeSetTransparentable t", "CafeSetUseVideoRecord v",
            "CafeShowWidgetWhenUnloadSdk w", "CafeSetOnWidgetScreenshotClickListener", "ShowEventPage",
            "ShowActivityFullBanner"};

    /**
     * Shared pieces of the expected output, each ending in a newline. A special API line is the
     * API name then its argument list in brackets, or [null] for none; a Unity message is the
     * callback name, &^#, then values joined by $!@. LOG_EVENT and EVENT differ only in the
     * parameter name, and FB lacks its API name, which REGIONS puts in front of it.
     */
    private static final String PRAISE = "hw_api_storePraiseGuide [null]\nOnStorePraiseGuide&^#2\n",
            LANGUAGE = "hw_api_selectLanguage [{hw_param_language_type=zh}]\n",
            TRANSLATE = "hw_api_translateContent [{hw_param_translate_content=hi}]\nOnTranslateContent&^#hola\n",
            SERVER = "hw_api_loginServerLog [{hw_param_log_serverId=s1}]\n",
            ROLE = "hw_api_logRoleLoginLog [{hw_param_log_roleId=i1, hw_param_log_roleName=n1}]\n",
            EVENT = "hw_api_eventLog [{hw_param_log_eventName=e1}]\n",
            LOG_EVENT = "hw_api_logEventLog [{hw_param_logEventName=e1}]\n",
            PAY = "hw_api_logPaySuccess [{hw_param_log_money=6, hw_param_order_id=o1}]\n",
            GUIDE = "hw_api_logFinishGuide [{hw_param_logFinishGuide_contentId=g1}]\n",
            CLICK = "hw_api_logClickEnterLog [null]\n",
            FB = " [{hw_param_fb_roleId=r1, hw_param_fb_serverId=s1}]\n",
            BIND = "hw_api_bindTempAccount [null]\nOnBindTempAccount&^#1$!@un$!@ts$!@su$!@sg\n",
            AF_FB = "hw_api_eventAFLog [{hw_param_AF_eventName=af}]\nhw_api_eventFBLog [{hw_param_FB_eventName=fb}]\n";

    /** Raw FN pid, then what it sends: special API lines and Unity messages, in order. */
    private static final String[][] REGIONS = {
        {"2001", LANGUAGE + PRAISE + TRANSLATE + SERVER + "hw_api_logRoleLoginLog [{hw_param_log_roleName=n1}]\n"
            + LOG_EVENT + "hw_api_logPaySuccess [{hw_param_log_money=6}]\n" + GUIDE
            + "hw_api_logloadStartBeforeLogin [null]\nhw_api_logloadFinishBeforeLogin [null]\n" + CLICK
            + "hw_api_logJoinGangs [null]\nhw_api_logSpeakWorld [null]\nhw_api_logMarry [null]\n"
            + "hw_api_fbShowShareDialog" + FB + "OnShareDialog&^#1$!@fb_shared\n"
            + "hw_api_fbShowLikeDialog" + FB + "OnLikeDialog&^#1$!@vk_shared\n" + BIND
            + "hw_api_openCustomerServices [{hw_param_roleId=u, hw_param_serverId=n}]\nhw_api_fbLike [null]\n"},
        {"3001", "kr_api_changeLanguage [{kr_param_language=zh}]\nkr_api_getLanguage [null]\nOnGetLanguage&^#ko\n"
            + PRAISE + SERVER + ROLE + EVENT + PAY + GUIDE + "kr_api_customDialog [null]\n" + AF_FB
            + "hw_api_eventFirebaseLog [{hw_param_log_orderId=o1, hw_param_firebase_eventName=ev}]\n"
            + "kr_api_facebookApiInvites [{kr_param_fb_serverId=l, kr_param_fb_roleId=p}]\nOnFacebookAppInvites&^#3\n"
            + "kr_api_cafe_startImageWrite [{kr_param_cafe_imageUri=/i.png}]\nkr_api_cafe_showCafePage [null]\n"
            + "kr_api_cafe_startHome [null]\nkr_api_cafe_setOnRecordFinishListener [null]\n"
            + "kr_api_cafe_setTransparentable [{kr_param_cafe_value=t}]\n"
            + "kr_api_cafe_setUseVideoRecord [{kr_param_cafe_value=v}]\n"
            + "kr_api_cafe_showWidgetWhenUnloadSdk [{kr_param_cafe_value=w}]\n"
            + "kr_api_cafe_setOnWidgetScreenshotClickListener [null]\n"
            + "kr_api_showEventPage [null]\nkr_api_showActivityFullBanner [null]\n"},
        {"4001", LANGUAGE + PRAISE + TRANSLATE + SERVER + ROLE + EVENT + PAY + GUIDE + BIND + AF_FB
            + "hw_api_facebookShareAndLike [{hw_param_fb_roleId=p, hw_param_fb_serverId=l}]\nOnFacebookShareAndLike&^#4\n"},
        {"20003", PRAISE + SERVER + ROLE + LOG_EVENT + PAY + CLICK + "hw_api_fbShowShareDialog" + FB + "OnShareDialog&^#1\n"
            + "hw_api_fbShowLikeDialog" + FB + "OnLikeDialog&^#1\n" + BIND},
        {"1", ""}};

    /** What the build of that pid printed: special API lines and Unity messages, prefixes cut. */
    private static String sent() {
        // Rebuilds the output from the printed("[") lines as one string, so it can be compared
        // with a REGIONS entry.
        StringBuilder sent = new StringBuilder();
        for (String line : printed("[")) {
            // Cuts either prefix at the start of the line; for example Unity]
            // sdkManager.OnSDKCallback: OnStorePraiseGuide&^#2 becomes OnStorePraiseGuide&^#2.
            String text = line.replaceFirst("^FNSDK\\] special\\.|^Unity\\] sdkManager\\.OnSDKCallback: ", "");
            // A line still equal to itself after the replace carried neither prefix and is
            // dropped. Each kept line gets a newline, so a non-empty result always ends in one, as
            // the fragments do.
            sent.append(text.equals(line) ? "" : text + "\n");
        }
        return sent.toString();
    }

    private void callAll(String... calls) throws Exception {
        for (String call : calls) {
            // The limit -1 keeps empty words: EventFirebaseLog ev  o1, with two spaces, gives
            // EventFirebaseLog, ev, an empty string and o1, so that call gets three arguments.
            String[] words = call.split(" ", -1);
            // The first word is the method name and the rest are its arguments; a call with no
            // space gets an empty argument array.
            call(words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    @Test
    public void eachRegionSendsItsOwnCallsAndAnswers() throws Exception {
        start();
        // Each pair is an API result key and its value, set once for all pids. They show up in the
        // expected messages; for example, the five bindTempAccount entries become
        // OnBindTempAccount&^#1$!@un$!@ts$!@su$!@sg.
        answer("kr_api_getLanguage.kr_param_language", "ko", "hw_api_storePraiseGuide.code", "2",
                "hw_api_translateContent.code", "1", "hw_api_translateContent.msg", "hola",
                "hw_api_fbShowShareDialog.code", "1", "hw_api_fbShowShareDialog.type_shared", "fb_shared",
                "hw_api_fbShowLikeDialog.code", "1", "hw_api_fbShowLikeDialog.type_shared", "vk_shared",
                "hw_api_bindTempAccount.code", "1", "hw_api_bindTempAccount.hw_param_bind_username", "un",
                "hw_api_bindTempAccount.hw_param_bind_timestamp", "ts", "hw_api_bindTempAccount.hw_param_bind_suid", "su",
                "hw_api_bindTempAccount.hw_param_bind_suidSignStr", "sg", "kr_api_facebookApiInvites.code", "3",
                "hw_api_facebookShareAndLike.code", "4");
        // Each pass sets the pid, calls forget, then replays every entry of CALLS. Pid 1 expects
        // an empty string, so none of these calls prints a special API line or a Unity message
        // under it.
        for (String[] region : REGIONS) {
            answer("info.rawFNPid", region[0]);
            forget();
            callAll(CALLS);
            // The pid is the assertion message, so a mismatch names its region.
            assertEquals(region[0], region[1], sent());
        }
    }

    /** The game calls the head-image statics of the hk and en wrappers directly. */
    @Test
    public void headImagesReachTheSpecialApis() throws Exception {
        start();
        // Expected for both pids below: the image id and path arrive as hw_param_imageId and
        // hw_param_imagePath.
        String head = "hw_api_getHeadImage [{hw_param_imageId=img-7}]\nhw_api_uploadHeadImage [{hw_param_imagePath=/h.png}]\n";
        answer("info.rawFNPid", "2001");
        forget();
        // These statics are called directly rather than through call, unlike the region calls in
        // CALLS.
        FNHkWrapper.GetHeadImage("img-7");
        FNHkWrapper.UploadHeadImage("/h.png");
        assertEquals(head, sent());
        answer("info.rawFNPid", "4001");
        forget();
        FNEnWrapper.GetHeadImage("img-7");
        FNEnWrapper.UploadHeadImage("/h.png");
        assertEquals(head, sent());
    }

    @Test
    public void regionFailureFormsAndIsHwTarget() throws Exception {
        start();
        // Failure answers shared by every pid: translate code 0, share dialog code 0 with msg 1,
        // like dialog code 2, and bind msg no.
        answer("hw_api_translateContent.code", "0", "hw_api_fbShowShareDialog.code", "0", "hw_api_fbShowLikeDialog.code", "2",
                "hw_api_bindTempAccount.msg", "no", "hw_api_fbShowShareDialog.msg", "1");
        // hk's closed dialogs send the result entry "msg".
        String[][] regions = {{"2001", "OnTranslateContent OnShareDialog&^#0$!@1 OnBindTempAccount&^#0$!@no", "10000"},
                {"3001", "", "01000"}, {"4001", "OnTranslateContent OnBindTempAccount&^#0$!@no", "00100"},
                {"5001", "OnTranslateContent OnBindTempAccount&^#0$!@no", "00100"},
                {"20003", "OnShareDialog&^#0 OnLikeDialog&^#2 OnBindTempAccount&^#-1$!@no", "00010"}};
        // Each row holds a pid, its expected Unity messages joined by spaces, and five IsHwTarget
        // results for hk, kr, en, jp and xx. Pid 5001 expects the same as 4001, and 3001 expects
        // no message and a 1 only for kr.
        for (String[] region : regions) {
            answer("info.rawFNPid", region[0]);
            forget();
            callAll("TranslateContent hi", "ShowShareDialog r1 s1", "ShowLikeDialog r1 s1");
            // BindTempAccount is called once with code 0 and once with -1. The rows show which
            // form each pid sends: 2001 sends only the 0 form and 20003 only the -1 form.
            for (String code : new String[] {"0", "-1"}) {
                answer("hw_api_bindTempAccount.code", code);
                call("BindTempAccount");
            }
            String targets = "";
            for (String target : new String[] {"hk", "kr", "en", "jp", "xx"}) {
                // Each IsHwTarget result is appended as text, so 2001 builds 10000.
                targets += call("IsHwTarget", target);
            }
            // Messages come first and the target digits last, so 3001 compares an empty string
            // plus 01000.
            assertEquals(region[0], region[1] + region[2], String.join(" ", msgs()) + targets);
        }
    }
}
