/* Issue 3, jobs 6-8: reports carry their values; SDK requests answer in success and failure forms. */
package com.zenrivo.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.ssjj.fnsdk.core.FNStandIn;
import com.zenrivo.BridgeCase;

import org.junit.Test;

/**
 * Checks that report calls reach the FN SDK with their arguments, and that image, permission,
 * update, real-name and screen requests send their Unity messages in both success and failure
 * forms.
 */
public class SdkCallsTest extends BridgeCase {

    @Test
    public void reportsReachTheSdkInGameOrder() throws Exception {
        start();
        // Plain reports print as the SDK method name with positional arguments. The three calls
        // after them go through special APIs with named values; for example, LogFinishMainTask t7
        // becomes {taskId=t7}.
        call("LogCreateRole", "r1", "rn", "s1", "sn");
        call("LogEnterGame", "r1", "rn", "9", "s1", "sn");
        call("LogRoleLevel", "9", "s1");
        call("LogSelectServer", "9", "un", "s1");
        call("LogLoginFinish", "u1");
        call("LogFinishMainTask", "t7");
        call("SetGameUserInfo", "v3");
        call("PerformFeature");
        // Once these three names are answered as unsupported, repeating the calls prints nothing,
        // which is why each appears only once in the expected list.
        answer("unsupported", "logFinishMainTask,setGameUserInfo,yyb_api_performFeature");
        call("LogFinishMainTask", "t7");
        call("SetGameUserInfo", "v3");
        call("PerformFeature");
        assertEquals(asList("logCreateRole [r1, rn, s1, sn]", "logEnterGame [r1, rn, 9, s1, sn]", "logRoleLevel [9, s1]",
                "logSelectServer [9, un, s1]", "logLoginFinish [u1]", "special.logFinishMainTask [{taskId=t7}]",
                "special.setGameUserInfo [{vip=v3}]", "special.yyb_api_performFeature [null]"), fnLines());
    }

    @Test
    public void imageCallsSuccessAndFailure() throws Exception {
        start();
        answer("pickImageFromLocal.outputPath", "/l.jpg", "uploadImage.url", "http://u", "checkImage.state", "-1");
        // Round 0 gives success forms carrying the answered path, url or state. Round 5 gives
        // failure forms carrying msg m. ReportIllegalImage sends only the code in either round.
        for (String code : new String[] {"0", "5"}) {
            for (String f : "pickImageFromCamera pickImageFromLocal pickImageFromCrop uploadImage reportIllegalImage".split(" ")) {
                answer(f + ".code", code, f + ".msg", "m");
            }
            call("PickImageFromCamera");
            call("PickImageFromLocal");
            // The two empty arguments leave no key in the map asserted below, which holds only
            // inputPath, outputPath, aspectW and outputW.
            call("PickImageFromCrop", "/in", "/out", "1", "", "300", "");
            call("UploadImage", "/img", "2");
            call("CheckImage", "/c");
            call("ReportIllegalImage", "u", "img", "n", "r");
        }
        // With checkImage.state removed, this last CheckImage sends no message, and the list below
        // holds exactly the six messages of each round. CheckImage reports -1 in both rounds,
        // since its state answer does not depend on the round's code.
        FNStandIn.ANSWERS.remove("checkImage.state");
        call("CheckImage", "/c");
        // The camera output path is made by the code, so it is taken from the first invoke line
        // and only its shape is checked: DCIM/Camera, eight digits, an underscore, six digits,
        // then .jpg.
        String camera = printed("[FNSDK] invoke.pickImageFromCamera ").get(0).replaceAll("^\\[\\{outputPath=(.*)\\}\\]$", "$1");
        assertTrue(camera, camera.matches(".*/DCIM/Camera/\\d{8}_\\d{6}\\.jpg"));
        assertEquals(asList("OnPickImageFromCamera&^#0$!@" + camera, "OnPickImageFromLocal&^#0$!@/l.jpg",
                "OnPickImageFromCrop&^#0$!@/out", "OnUploadImage&^#0$!@http://u", "OnCheckImage&^#-1$!@/c",
                "OnReportIllegalImage&^#0", "OnPickImageFromCamera&^#5$!@m", "OnPickImageFromLocal&^#5$!@m",
                "OnPickImageFromCrop&^#5$!@m", "OnUploadImage&^#5$!@m", "OnCheckImage&^#-1$!@/c",
                "OnReportIllegalImage&^#5"), msgs());
        assertEquals("[{inputPath=/in, outputW=300, outputPath=/out, aspectW=1}]", fn("invoke.pickImageFromCrop"));
        assertEquals("[{imagePath=/img, imageType=2}]", fn("invoke.uploadImage"));
        assertEquals("[{uid=u, reason=r, imageUrl=img, type=n}]", fn("invoke.reportIllegalImage"));
    }

    @Test
    public void permissionsUpdateRealNameAndScreen() throws Exception {
        start();
        call("CheckPermissions", "t", "m", "c", "o", "CAMERA");
        answer("checkPermissions.code", "1");
        // The default answer gives code 0; after answering 1, the same request reports 1. Both
        // messages carry the permission list.
        call("CheckPermissions", "t", "m", "c", "o", "CAMERA");
        answer("checkUpdate.url", "U", "checkUpdate.desc", "D", "checkUpdate.md5", "M", "checkUpdate.size", "S",
                "checkUpdate.version", "V");
        // Codes 3 and 4 carry url, desc, md5, version and size, in that order, while code 2 sends
        // the bare code.
        for (String code : new String[] {"3", "4", "2"}) {
            answer("checkUpdate.code", code);
            call("CheckUpdate");
        }
        answer("getRealNameInfo.code", "1", "4399SetRealNameListener.code", "2", "setAntiAddictionListener.state", "3",
                "vivo_checkIsFormVivoGame.code", "4");
        call("GetRealNameInfo");
        call("Set4399RealNameListener");
        call("SetAntiAddictionListener", "1", "0");
        // Without a state answer, OnAntiAddiction reports 0.
        FNStandIn.ANSWERS.remove("setAntiAddictionListener.state");
        call("SetAntiAddictionListener", "1", "0");
        call("VivoCheckIsFromVivoGame");
        assertEquals(asList("OnCheckPermissions&^#0$!@CAMERA", "OnCheckPermissions&^#1$!@CAMERA",
                "OnCheckUpdate&^#3$!@U$!@D$!@M$!@V$!@S", "OnCheckUpdate&^#4$!@U$!@D$!@M$!@V$!@S", "OnCheckUpdate&^#2",
                "OnGetRealNameInfo&^#1", "OnGet4399RealNameInfo&^#2", "OnAntiAddiction&^#3", "OnAntiAddiction&^#0",
                "OnVivoCheckIsFromVivoGame&^#4"), msgs());
        // The arguments map to title, msg, btnCancelTxt, btnOkTxt and permissions;
        // needShowCustomRequestDialog=true is added although it is not passed.
        assertEquals("[{msg=m, btnCancelTxt=c, permissions=CAMERA, needShowCustomRequestDialog=true, title=t, btnOkTxt=o}]",
                fn("invoke.checkPermissions"));
        // The first argument, 1, becomes isUseSDKTipDialog and the second, 0, becomes
        // isUseSDKLogout.
        assertEquals("[{isUseSDKLogout=0, isUseSDKTipDialog=1}]", fn("invoke.setAntiAddictionListener"));
        forget();
        answer("getStatusBarHeight.direction", "1", "getStatusBarHeight.statusBarHeight", "60", "hasCutout.code", "1");
        // Direction and height are joined by an underscore.
        assertEquals("1_60", call("GetStatusBarHeight"));
        field(GameSDK.class, "_hasCutout").set(null, "0");
        assertEquals("0", call("HasCutout"));
        answer("hasCutout.code", "0");
        assertEquals("1", call("HasCutout"));
        call("SetOauthData", "d");
        call("VivoGoToVivoGameCenter");
        // Removing [null] leaves bare names for calls that had no arguments.
        assertEquals("invoke.getStatusBarHeight invoke.hasCutout invoke.hasCutout invoke.adaptCutout setOauthData [d] "
                + "special.vivo_gotoVivoGameCenter", String.join(" ", fnLines()).replace(" [null]", ""));
    }
}
