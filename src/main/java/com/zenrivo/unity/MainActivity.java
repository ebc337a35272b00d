/*
 * Connects a Unity game to the Android host by exposing public methods that take and return plain
 * strings, and by pushing results back as single string messages to one Unity object. Most calls
 * are forwarded unchanged to GameSDK, to a regional wrapper chosen by IsHk, IsKr, IsEn and IsJp,
 * to Util, or to LocalNotificationManager. onCreate must run before the other methods, because it
 * builds the method-name table, initialises the SDK, registers the battery receiver, and creates
 * the listeners and input helper that later calls use without checks. Lifecycle callbacks are
 * forwarded to GameSDK and reported to the game as numbered OnActivity events.
 */
package com.zenrivo.unity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.zenrivo.en.FNEnWrapper;
import com.zenrivo.hk.FNHkWrapper;
import com.zenrivo.input.InputDialogHelper;
import com.zenrivo.jpn.FNJpWrapper;
import com.zenrivo.kr.FNKrWrapper;
import com.zenrivo.notification.LocalNotificationManager;
import com.zenrivo.sdk.GameSDK;
import com.zenrivo.util.BatteryReceiver;
import com.zenrivo.util.SensorStateListener;
import com.zenrivo.util.SignalStateListener;
import com.zenrivo.util.Util;
import com.zenrivo.util.ZipUtil;
import com.zenrivo.voice.BaiduVoiceManager;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extends UnityPlayerActivity so the engine's own lifecycle handling still runs through the super
 * calls. Its public methods are recorded by name in a table, and the game side can ask whether a
 * name exists and what its return type is; numbers, flags and sizes therefore arrive as text and
 * are parsed here.
 */
public class MainActivity extends UnityPlayerActivity 
{
    /**
     * The constructor sets this field, so it holds the most recently constructed instance and
     * GetInstance returns it.
     */
    private static MainActivity m_instance;
    /**
     * Set to the activity itself in onCreate and null until then; Util calls, the clipboard and
     * GetContext read it and need onCreate to have run first.
     */
    private Context m_context;

    private BatteryReceiver m_batteryReceiver;
    private IntentFilter m_batteryIntentFilter;
    private SignalStateListener m_signalStateListener;
    private SensorStateListener m_sensorStateListener;
    private SensorManager m_sensorManager;
    /**
     * Controls Log(). It is off by default and is turned on only when SetLogType receives a value
     * that parses to 1.
     */
    private boolean m_isLog = false;
    /**
     * MergeArgs inserts this between a callback name and its argument. The setters and getters
     * below let the game side change it or read it back, so both sides stay in step.
     */
    private String m_funcAndParamSeparator = "&^#";
    private String m_paramAndParamSeparator = "$!@";
    /**
     * Maps each method name to the type string returned by Util.GetClassMethodInfos. Before
     * InitMethodInfos runs it is empty, so IsSurportFunc answers "0" and GetMethodRetType answers
     * "-1" for every name.
     */
    private HashMap<String, String> m_surportFuncMap = new HashMap<String, String>();
    /**
     * Flat text form of the method table. Being non-empty also marks that the table has already
     * been built.
     */
    private String m_methodInfoStr = "";

    /**
     * Returns the instance recorded by the constructor; it constructs one itself only when none
     * has been recorded.
     */
    public static MainActivity GetInstance()
    {
        if(m_instance == null)
        {
            m_instance = new MainActivity();
        }

        return m_instance;
    }

    /**
     * Stores the instance that Android creates, so GetInstance hands out the live activity.
     */
    public MainActivity()
    {
        m_instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run first so the Unity player is set up before anything below
        // touches the activity.
        super.onCreate(savedInstanceState);

        // Must be set before anything that passes m_context to a helper.
        m_context = this;

        // Runs before the SDK init so the name table is ready as soon as the game starts querying
        // it.
        InitMethodInfos();
        GameSDK.InitFNSDK(this);

        m_batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        m_batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering. GetCurBatteryPercent reads the value the receiver has
        // collected.
        this.registerReceiver(m_batteryReceiver, m_batteryIntentFilter);

        m_signalStateListener = new SignalStateListener();
        // Signal tracking starts here; onPause turns it off and onResume turns it back on.
        m_signalStateListener.SetListenState(true);

        m_sensorStateListener = new SensorStateListener();
        // Only the manager is cached here. The accelerometer listener is attached when
        // EnableSensor is called and detached by UnableSensor.
        m_sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        BaiduVoiceManager.GetInstance().Init(this);

        // Created here because onResume calls hideEitBoxMessage on it without a null check, which
        // relies on onCreate having run first. The edit-box methods further down do check for
        // null.
        m_inputHelper = new InputDialogHelper();
        m_inputHelper.StartInputDialogHandler(this);
    }

    /**
     * Delay in milliseconds that RestartAppByTime passes to Util.Reboot. The Runnable reads the
     * field when it runs, not when it is posted.
     */
    int _reStartAppTime = 1000;

	@Override
    protected void onStart()
    {
        super.onStart();
        GameSDK.onStart();
		
        // Each lifecycle step reaches the game as "OnActivity" plus a code: 0 new intent, 1 start,
        // 2 resume, 3 stop, 4 pause, 5 restart, 6 destroy, 7 activity result. With the default
        // separator this sends "OnActivity&^#1".
        CallUnity("OnActivity", "1");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission results go only to GameSDK; the game gets no OnActivity event for them.
        GameSDK.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        GameSDK.onResume();
		
        CallUnity("OnActivity", "2");
        // Listening resumes together with the activity and stops in onPause, so signal changes are
        // tracked only while in the foreground.
        m_signalStateListener.SetListenState(true);

        // Closes any edit box that was left open when the activity went to the background.
        m_inputHelper.hideEitBoxMessage();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        GameSDK.onPause();
		
        CallUnity("OnActivity", "4");
        m_signalStateListener.SetListenState(false);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GameSDK.onStop();
		
        CallUnity("OnActivity", "3");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        GameSDK.onDestroy();
        unregisterReceiver(m_batteryReceiver);
		
        // The game is told about destruction only after super.onDestroy and GameSDK.onDestroy have
        // returned.
        CallUnity("OnActivity", "6");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        GameSDK.onNewIntent(intent);
		
        CallUnity("OnActivity", "0");
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        GameSDK.onRestart();
        CallUnity("OnActivity", "5");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // State save and restore, and configuration changes below, are forwarded to GameSDK only
        // and raise no event for the game.
        GameSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        GameSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        GameSDK.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDK.onActivityResult(requestCode, resultCode, data);
        // The game learns only that a result came back (code 7). The request code, result code and
        // data stay with GameSDK.
        CallUnity("OnActivity", "7");
    }

    ////////////////////////////////////////////////////////////////////////

    public void Login()
    {
        GameSDK.Login();
    }

    public void Logout()
    {
        GameSDK.Logout();
    }

    public void SwitchUser()
    {
        GameSDK.SwitchUser();
    }

    public void ShowUserCenter()
    {
        GameSDK.ShowUserCenter();
    }

    public void Pay(String payWay,
            String orderId, 
            String productId, 
            String productName, 
            String productDesc, 
            String roleId, 
            String roleName, 
            String level, 
            String vip, 
            String roleCTime, 
            String serverId, 
            String price)
    {
        // All twelve values go through unchanged and in the same order; nothing is parsed or
        // checked here.
        GameSDK.Pay(payWay,orderId,productId,productName,productDesc,roleId,roleName,level,vip,roleCTime,serverId,price);
    }

    public void PlayVoice(String path)
    {
        GameSDK.PlayVoice(path);
    }

    public void StopVoice()
    {
        GameSDK.StopVoice();
    }

    public void GetLanguage()
    {
        // Only the kr wrapper is asked. Nothing is returned, so any answer must come through that
        // wrapper.
        if(IsKr())
        {
            FNKrWrapper.GetLanguage();
        }
    }

    public void SelectLanguage(String language)
    {
        // Regions are tested in the order hk, kr, en and the first match wins; a build matching
        // none of them does nothing.
        if(IsHk())
        {
            FNHkWrapper.SelectLanguage(language);
        }
        else if(IsKr())
        {
            FNKrWrapper.ChangeLanguage(language);
        }
        else if(IsEn())
        {
            FNEnWrapper.SelectLanguage(language);
        }
    }

    public void StorePraiseGuide()
    {
        if(IsHk())
        {
            FNHkWrapper.StorePraiseGuide();
        }
        else if(IsKr())
        {
            FNKrWrapper.StorePraiseGuide();
        }
        else if(IsEn())
        {
            FNEnWrapper.StorePraiseGuide();
        }
        else if(IsJp())
        {
            FNJpWrapper.StorePraiseGuide();
        }
    }

    public void TranslateContent(String content)
    {
        // Only hk and en builds translate; the call is ignored elsewhere.
        if(IsHk())
        {
            FNHkWrapper.TranslateContent(content);
        }
        else if(IsEn())
        {
            FNEnWrapper.TranslateContent(content);
        }
    }

    public void ShowExitDialog()
    {
         GameSDK.ShowExitDialog();
    }

    public void UploadImage(String url, String params)
    {
        GameSDK.UploadImage(url, params);
    }

    public void ReportIllegalImage(String url, String imgId, String otherInfo1, String otherInfo2)
    {
        GameSDK.ReportIllegalImage(url, imgId, otherInfo1, otherInfo2);
    }

    public void SetGameUserInfo(String params)
    {
        GameSDK.SetGameUserInfo(params);
    }

    public void SetLogType(String type)
    {
        // Integer.parseInt throws NumberFormatException for non-numeric text. Any number other
        // than 1, for example "0" or "2", turns logging off.
        m_isLog = Integer.parseInt(type) == 1;
    }

    public void LoginServerLog(String serverId)
    {
        if(IsHk())
        {
            FNHkWrapper.LoginServerLog(serverId);
        }
        else if(IsKr())
        {
            FNKrWrapper.LoginServerLog(serverId);
        }
        else if(IsEn())
        {
            FNEnWrapper.LoginServerLog(serverId);
        }
        else if(IsJp())
        {
            FNJpWrapper.LoginServerLog(serverId);
        }

        // This line runs whichever region matched, and it is printed only when m_isLog is on.
        Log("android call LoginServerLog serverId" + serverId);
    }

    public void LogCreateRole(String serverId, String serverName, String roleId, String roleName)
    {
        GameSDK.LogCreateRole(serverId,serverName,roleId,roleName);
    }

    public void LogRoleLogin(String roleId, String roleName)
    {
        if(IsHk())
        {
            // The hk wrapper takes only the role id; the other regions also receive the role name.
            FNHkWrapper.LogRoleLogin(roleId);
        }
        else if(IsKr())
        {
            FNKrWrapper.LogRoleLogin(roleId, roleName);
        }
        else if(IsEn())
        {
            FNEnWrapper.LogRoleLogin(roleId, roleName);
        }
        else if(IsJp())
        {
            FNJpWrapper.LogRoleLogin(roleId, roleName);
        }

        Log("android call LogRoleLogin roleName" + roleId + ",roleId" + roleName);
    }

    public void LogRoleLevel(String roleLevel, String time)
    {
        GameSDK.LogRoleLevel(roleLevel, time);
    }

    public void LogEventLog(String info)
    {
        if(IsHk())
        {
            FNHkWrapper.LogEventLog(info);
        }
        else if(IsKr())
        {
            // Each wrapper names the method differently, but every one receives the same info
            // string.
            FNKrWrapper.EventLog(info);
        }
        else if(IsEn())
        {
            FNEnWrapper.EventLog(info);
        }
        else if(IsJp())
        {
            FNJpWrapper.LogEventLog(info);
        }
    }

    public void LogPaySuccess(String rmb, String orderId)
    {
        if(IsHk())
        {
            // The hk wrapper receives only the amount; the other regions also get the order id.
            FNHkWrapper.LogPaySuccess(rmb);
        }
        else if(IsKr())
        {
            FNKrWrapper.LogPaySuccess(rmb, orderId);
        }
        else if(IsEn())
        {
            FNEnWrapper.LogPaySuccess(rmb, orderId);
        }
        else if(IsJp())
        {
            FNJpWrapper.LogPaySuccess(rmb, orderId);
        }

        Log("android call LogPaySuccess moneyNum" + rmb +",orderId" + orderId);
    }

    public void LogFinishGuide(String guideName)
    {
        if(IsHk())
        {
            FNHkWrapper.LogFinishGuide(guideName);
        }
        else if(IsKr())
        {
            FNKrWrapper.LogFinishGuide(guideName);
        }
        else if(IsEn())
        {
            FNEnWrapper.LogFinishGuide(guideName);
        }
    }

    public void LogFinishMainTask(String taskId)
    {
        GameSDK.LogFinishMainTask(taskId);
    }

    public void InitMethodInfos()
    {
        // Returns early so a second call does not append the table to the string again. If the
        // table turns out empty, the string stays "" and the next call rebuilds it.
        if(!m_methodInfoStr.equals(""))
        {
            return;
        }

        // The whole map is replaced with one built from this class's own methods.
        m_surportFuncMap = Util.GetClassMethodInfos(getClass());

        for (Map.Entry<String, String> entry : m_surportFuncMap.entrySet()) {
            String itemKey = entry.getKey();
            String itemValue = entry.getValue();
            // Each entry becomes "name#type@". For example, entries A→B and C→D yield "A#B@C#D@".
            // HashMap iteration order is unspecified, so the order of the entries in the string
            // can vary.
            String itemStr = itemKey + "#" + itemValue;
            m_methodInfoStr += itemStr;
            m_methodInfoStr += "@";
        }
    }

    /**
     * Converts the SDK's boolean into "1" or "0", because results go back to the game as strings.
     */
    public String IsFNSDKInitDone()
    {
        boolean isInitDone = GameSDK.IsFNSDKInitDone();
        String result = "0";
        if(isInitDone){
            result = "1";
        }
        return result;
    }

    /**
     * The first argument is the callback name and the second is its value. Both are merged and
     * always delivered to the object "sdkManager" through its "OnSDKCallback" method. For example,
     * ("OnBatteryChange", "80") sends "OnBatteryChange&^#80" with the default separator.
     */
    public void CallUnity(String gameObject, String funcName)
    {
        String content = MergeArgs(gameObject, funcName);
        Log("@@@@android callunity funcName" + gameObject + "," + content);
        UnityPlayer.UnitySendMessage("sdkManager", "OnSDKCallback", content);
    }

    /**
     * A null or empty second argument yields the first argument alone, with no separator. For
     * example, ("OnActivity", "") gives "OnActivity".
     */
    public String MergeArgs(String arg1, String arg2)
    {
        String result = arg1;
        if(arg2 != null && !arg2.isEmpty())
        {
            result += m_funcAndParamSeparator;
            result += arg2;
        }

        return result;
    }

    public String GetMethodInfoStr()
    {
        // Returns "" until InitMethodInfos has filled the string.
        return m_methodInfoStr;
    }

    public String IsSupportSwitchUser()
    {
        // Same "1"/"0" conversion as IsFNSDKInitDone.
        boolean isSupport = GameSDK.IsSupportSwitchUser();
        String result = "0";
        if(isSupport){
            result = "1";
        }
        return result;
    }

    public void LogLoadStartBeforeLogin()
    {
        // The load, enter-game and social events below are reported only for the regions their
        // branches test; in other builds the call does nothing.
        if(IsHk())
        {
            FNHkWrapper.LogLoadStartBeforeLogin();
        }
    }

    public void LogLoadFinishBeforeLogin()
    {
        if(IsHk())
        {
            FNHkWrapper.LogLoadFinishBeforeLogin();
        }
    }

    public void LogClickEnterGame()
    {
        if(IsHk())
        {
            FNHkWrapper.LogClickEnterGame();
        }
        else if(IsJp())
        {
            FNJpWrapper.LogClickEnterGame();
        }
    }

    public void LogJoinGangs()
    {
        if(IsHk())
        {
            FNHkWrapper.LogJoinGangs();
        }
    }

    public void LogSpeakWorld()
    {
        if(IsHk())
        {
            FNHkWrapper.LogSpeakWorld();
        }
    }

    public void LogMarry()
    {
        if(IsHk())
        {
            FNHkWrapper.LogMarry();
        }
    }

    public void LogLoginFinish(String channel)
    {
        // The login-finish, pay-finish and server-selection logs below pass their strings straight
        // to GameSDK without any region check.
        GameSDK.LogLoginFinish(channel);
    }

    public void LogPayFinish(String status, 
                             String msg, 
                             String uid, 
                             String orderId, 
                             String money, 
                             String gameRoleId, 
                             String serverId, 
                             String gameServerId, 
                             String gameServerName, 
                             String gameOrderId, 
                             String gameRoleLevel, 
                             String vip, 
                             String payType)
    {
        GameSDK.LogPayFinish(status, msg, uid, orderId, money, gameRoleId, serverId, gameServerId, gameServerName, gameOrderId, gameRoleLevel, vip, payType);
    }

    public void LogSelectServer(String serverId,String serverName,String createRoleTime)
    {
        GameSDK.LogSelectServer(serverId, serverName, createRoleTime);
    }

    public void Set4399RealNameListener()
    {
        GameSDK.Set4399RealNameListener();
    }

    public void GetRealNameInfo()
    {
        GameSDK.GetRealNameInfo();
    }

    public void CheckPermissions(String galleryRationale,
                                String photoRationale,
                                String exitRationale,
                                String postRationale,
                                String jmRationale)
    {
        GameSDK.CheckPermissions(galleryRationale,photoRationale,exitRationale,postRationale,jmRationale);
    }

    public void CopyTextToClipBoard(final String text)
    {
        // The clipboard is set on the UI thread. The text parameter is final so the Runnable can
        // capture it; the clip carries the fixed label "Copied Text".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) m_context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText("Copied Text", text);
                clipboardManager.setPrimaryClip(textCd);
            }
        });
    }

    public void CheckImage(String imgPath)
    {
        GameSDK.CheckImage(imgPath);
    }

    ////////////////////////////////////////////////////////////////////////

    public void Shake(String milliSencond)
    {
        // The duration is parsed as whole milliseconds, and non-numeric text throws before
        // Util.Shake is called.
        Util.Shake(Integer.parseInt(milliSencond));
    }

    public void RefreshMediaDir(String path)
    {
        Log("@@@android call RefreshMediaDir" + path);
        Util.RefreshMediaDir(m_context, path);
    }

    public void DeleteFile(String path)
    {
        File file = new File(path);
        // Only regular files are removed; directories and missing paths are ignored. The result of
        // delete() is discarded, so a failed delete is silent.
        if(file.isFile() && file.exists())
        {
            file.delete();
        }
    }

    /**
     * Builds the expansion-file path rootPath/Android/obb/pkg/main.version.pkg.obb. For example,
     * root "/sdcard", package "a.b" and version 3 give "/sdcard/Android/obb/a.b/main.3.a.b.obb".
     * The file's existence is not checked.
     */
    public String GetObbFilePath()
    {
        String packageName = "";
        String rootPath = "";
        long versionCode = 0;
        try
        {
            packageName = getPackageName();
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode exists only from API 28 (P); older systems read the int
            // versionCode field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                versionCode = packageInfo.getLongVersionCode();
            }
            else
            {
                versionCode = packageInfo.versionCode;
            }
        }
        catch(Exception e)
        {
            // When a lookup throws, any values already filled in are kept and the version stays 0,
            // so a path is still returned.
            e.printStackTrace();
        }

        return rootPath 
            +  "/Android/obb/" 
            + packageName 
            +  File.separator + "main." 
            +  versionCode + "." 
            + packageName 
            + ".obb";
    }

    public void UnZipObb(String obbFilePath, String targetDir, String isNewThread)
    {
        File zipFile = new File(obbFilePath);
        // A missing archive is reported on stdout and the method returns without unzipping.
        if(!zipFile.exists())
        {
            System.out.println("@@@obbFile not exists " + obbFilePath);
            return;
        }
        System.out.println("@@@begin unzip obb");

        // Exactly "0" unzips on the calling thread; any other value goes to ZipUtil.UnZipThread. A
        // null flag would throw here, so callers must pass a value.
        if(isNewThread.equals("0"))
        {
            ZipUtil.UnZip(obbFilePath, targetDir);
        }
        else
        {
            ZipUtil.UnZipThread(obbFilePath, targetDir);
        }
        
        System.out.println("@@@end unzip obb");
    }

    ////////////////////////////////////////////////////////////////////////

    public String GetOSVersion()
    {
        return Util.GetOSVersion();
    }

    public String GetPhoneType()
    {
        return Util.GetPhoneType();
    }

    public String GetPhoneBrand()
    {
        return Util.GetPhoneBrand();
    }

    public String GetResolution()
    {
        return Util.GetResolution(m_context);
    }

    public String GetNetWorkType()
    {
        return Util.GetNetWorkType(m_context);
    }

    public String GetMacAddress()
    {
        return Util.GetMacAddress(m_context);
    }

    public String GetDeviceIdEx()
    {
        return Util.GetDeviceId(m_context);
    }

    public String GetMemory()
    {
        return Util.GetMemory(m_context);
    }

    public String GetOperator()
    {
        return Util.GetOperator(m_context);
    }

    public String GetCurrentLanguage()
    {
        // Returns only the language code of the default locale, such as "en"; the country part is
        // not included.
        return Locale.getDefault().getLanguage();
    }

    public String GetApplicationMetaDataByName(String key)
    {
        String value = "";
        try {
            PackageManager packageManager = getPackageManager();
            String pkgName = getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // The "" + prefix turns a missing key into the text "null". If the app declares no
            // meta-data at all, metaData is null, the exception is caught, and "" is returned.
            value = "" + applicationInfo.metaData.get(key);

        } catch (Exception e) {
            Log("can not found meta-data by name:"+key);
        }
        return value;
    }

    public void GetCurBatteryPercent()
    {
        // The value is not returned; it is pushed to the game as an OnBatteryChange callback.
        String percent = m_batteryReceiver.GetCurBatteryPercent();
        CallUnity("OnBatteryChange", percent);
    }

    public void GetCurSignalState()
    {
        // The state likewise reaches the game through an OnSignalChange callback rather than a
        // return value.
        String state = m_signalStateListener.GetCurSignalState();
        CallUnity("OnSignalChange", state);
    }

    public void EnableSensor()
    {
        // Attaches the shared listener to the default accelerometer at the normal delay rate.
        m_sensorManager.registerListener(m_sensorStateListener, 
                                        m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                        SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void UnableSensor()
    {
        // Detaches the listener from every sensor it is registered with.
        m_sensorManager.unregisterListener(m_sensorStateListener);
    }

    public void Log(String content)
    {
        if(m_isLog)
        {
            // Logged at error level under the tag "Unity", and only while m_isLog is on.
            Log.e("Unity", content);
        }
    }

    public void KillSelf()
    {
        // Ends the process at once, so no further lifecycle callbacks such as onDestroy run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void RestartApp()
    {
        // The SDK is released on the calling thread before the reboot is posted to the UI thread
        // with a fixed 1000 ms delay.
        ReleaseSDK();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.Reboot(m_context, 1000);
            }
        });
    }


    public void RestartAppByTime(String restartTime)
    {

        // Parsing happens before ReleaseSDK, so non-numeric text throws and leaves the SDK
        // untouched. The parsed value is stored in the shared field.
        _reStartAppTime = Integer.parseInt(restartTime);
        ReleaseSDK();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.Reboot(m_context, _reStartAppTime);
            }
        });
    }

    public String GetStatusBarHeight()
    {
        return GameSDK.GetStatusBarHeight();
    }

    public String HasCutout()
    {
        return GameSDK.HasCutout();
    }

    public void RegistLocationEvent(String event, String param)
    {
        GameSDK.RegistLocationEvent(event, param);
    }

    public void UnRegistLocationEvent()
    {
        GameSDK.UnRegistLocationEvent();
    }

    public void EventFirebaseLog(String event, String param, String value)
    {
        if(IsKr())
        {
            FNKrWrapper.EventFirebaseLog(event, param, value);
        }
    }

    public void PerformFeature()
    {
        GameSDK.PerformFeature();
    }

    public void SetFuncAndParamSeparator(String str)
    {
        m_funcAndParamSeparator = str;
    }

    public void SetParamAndParamSeparator(String str)
    {
        m_paramAndParamSeparator = str;
    }

    public String GetFuncAndParamSeparator()
    {
        return m_funcAndParamSeparator;
    }

    public String GetParamAndParamSeparator()
    {
        return m_paramAndParamSeparator;
    }

    public String GetMethodRetType(String funcName)
    {
        // "-1" is the answer for any name not in the table, including every name before
        // InitMethodInfos has run.
        String retType = "-1";
        if(m_surportFuncMap.containsKey(funcName))
        {
            retType = m_surportFuncMap.get(funcName);
        }
        return retType;
    }

    public void AdjustFNUid(String uid)
    {
        GameSDK.AdjustFNUid(uid);
    }

    public String GetDeviceType()
    {
        return GameSDK.GetDeviceType();
    }

    public String GetDeviceName()
    {
        return GameSDK.GetDeviceName();
    }

    public String GetRawFNPTag()
    {
        return GameSDK.GetRawFNPTag();
    }

    public String GetRawFNPid()
    {
        return GameSDK.GetRawFNPid();
    }

    public String GetFNPTag()
    {
        return GameSDK.GetFNPTag();
    }

    public String GetFNPid()
    {
        return GameSDK.GetFNPid();
    }

    public String GetFNChannel()
    {
        return GameSDK.GetFNChannel();
    }

    public String GetSYChannel()
    {
        return GameSDK.GetSYChannel();
    }

    public String GetFNGid()
    {
        return GameSDK.GetFNGid();
    }

    public String GetDeviceId()
    {
        return GameSDK.GetDeviceId();
    }

    public String GetCid()
    {
        return GameSDK.GetCid();
    }

    public String IsBaiduVoiceCanUse()
    {
        // Asks the SDK about one fixed feature name and returns its "1"/"0" answer.
        return IsSurportFNFunc("baiduSpeechToText");
    }

    public String IsSurportFNFunc(String funcName)
    {
        String ret = "0";
        // Asks the SDK whether it supports the feature. This differs from IsSurportFunc, which
        // only looks in this class's own method table.
        boolean res = SsjjFNSDK.getInstance().isSurportFunc(funcName);
        if(res)
        {
            ret = "1";
        }

        return ret;
    }

    public String IsSurportFunc(String funcName)
    {
        String result = "0";
        // Answers "1" only for names present in the method table built by InitMethodInfos.
        if(m_surportFuncMap.containsKey(funcName))
        {
            result = "1";
        }
        return result;
    }

    public void ShowFloatBar()
    {
        GameSDK.ShowFloatBar();
    }

    public void HideFloatBar()
    {
        GameSDK.HideFloatBar();
    }

    public void ShowGameCenter()
    {
        GameSDK.ShowGameCenter();
    }

    public void VivoGoToVivoGameCenter()
    {
        GameSDK.VivoGoToVivoGameCenter();
    }

    public void VivoCheckIsFromVivoGame()
    {
        GameSDK.VivoCheckIsFromVivoGame();
    }

    public void ShowBBS()
    {
        GameSDK.ShowBBS();
    }

    public void CheckUpdate()
    {
        GameSDK.CheckUpdate();
    }

    public Context GetContext()
    {
        // Returns null if called before onCreate.
        return m_context;
    }

    public void PickImageFromCamera()
    {
        GameSDK.PickImageFromCamera();
    }

    public void PickImageFromLocal()
    {
        GameSDK.PickImageFromLocal();
    }

    public void PickImageFromCrop(String targetDir,
                                    String targetPhotoName,
                                    String cropWidth,
                                    String cropHeight,
                                    String ouputWidth,
                                    String ouputHeight)
    {
        GameSDK.PickImageFromCrop(targetDir,targetPhotoName,cropWidth,cropHeight,ouputWidth,ouputHeight);
    }

    public void ShowShareDialog(String title, String content)
    {
        // Only hk and jp builds show the dialog; the other branches pass nothing on.
        if(IsHk())
        {
            FNHkWrapper.ShowShareDialog(title, content);
        }
        else if(IsKr())
        {

        }
        else if(IsEn())
        {

        }
        else if(IsJp())
        {
            FNJpWrapper.ShowShareDialog(title, content);
        }
    }

    public void ShowLikeDialog(String title, String content)
    {
        if(IsHk())
        {
            FNHkWrapper.ShowLikeDialog(title, content);
        }
        else if(IsKr())
        {

        }
        else if(IsEn())
        {

        }
        else if(IsJp())
        {
            FNJpWrapper.ShowLikeDialog(title, content);
        }
    }

    public void ReleaseSDK()
    {
        // Also called by both restart methods before they schedule the reboot.
        GameSDK.ReleaseSDK();
    }

    ////////////////////////////////////////////////////////////////////////
    // 海外平台专用接口

    private InputDialogHelper m_inputHelper;

    public boolean IsHk()
    {
        return IsHwTargetBy("hk");
    }

    public boolean IsKr()
    {
        return IsHwTargetBy("kr");
    }

    public boolean IsEn()
    {
        return IsHwTargetBy("en");
    }

    public boolean IsJp()
    {
        return IsHwTargetBy("jp");
    }

    /**
     * Maps "hk", "kr", "en" and "jp" to the matching wrapper's IsTarget. Any other string returns
     * false, and a null target throws on equals.
     */
    public boolean IsHwTargetBy(String target)
    {
        if (target.equals("hk")) {
            return FNHkWrapper.IsTarget();
        } else if (target.equals("kr")) {
            return FNKrWrapper.IsTarget();
        } else if (target.equals("en")) {
            return FNEnWrapper.IsTarget();
        } else if (target.equals("jp")) {
            return FNJpWrapper.IsTarget();
        } else {
            return false;
        }
    }

    public String IsHwTarget(String target)
    {
        // String form of IsHwTargetBy for the game side: "1" when the target matches, otherwise
        // "0".
        boolean isTarget = IsHwTargetBy(target);
        String result = "0";
        if(isTarget){
            result = "1";
        }
        return result;
    }

    public void LogEnterGame(String serverId,String serverName,String roleId,String roleName,String roleLevel)
    {
        GameSDK.LogEnterGame(serverId,serverName,roleId,roleName,roleLevel);
    }

    public void BeginSpeak(String id)
    {
        GameSDK.BeginSpeak(id);
    }

    public void EndSpeak()
    {
        GameSDK.EndSpeak();
    }

    public void CancelSpeak()
    {
        GameSDK.CancelSpeak();
    }

    public void SetOauthData(String params)
    {
        GameSDK.SetOauthData(params);
    }

    public void SetAntiAddictionListener(String isCheckPayage,String isCheckBackKey)
    {
        GameSDK.SetAntiAddictionListener(isCheckPayage,isCheckBackKey);
    }

    public void SetVoiceFix(String mode)
    {
        GameSDK.SetVoiceFix(mode);
    }

    public void SetAlarm(String year, String month, String day, String msg, String userInfo)
    {
        // Year and month are parsed as ints while the day is passed on as text. A bad number
        // throws before any alarm is set.
        LocalNotificationManager.SetAlarm(Integer.parseInt(year),
                                            Integer.parseInt(month),
                                            day,
                                            msg,
                                            userInfo);
    }

    public void SetAlarmCycle(String id, String hour, String minute, String day, String msg, String userInfo)
    {
        // Id, hour and minute are parsed; the day, message and user info stay as strings.
        LocalNotificationManager.SetAlarmCycle(Integer.parseInt(id),
                                                Integer.parseInt(hour),
                                                Integer.parseInt(minute),
                                                day,
                                                msg,
                                                userInfo);
    }

    public void SendNotification(String id, 
                                String title, 
                                String interval, 
                                String msg, 
                                String ticker, 
                                String userInfo, 
                                String icon, 
                                String iconType, 
                                String sound, 
                                String ledArgb, 
                                String ledOnMs, 
                                String ledOffMs)
    {
        // The interval is parsed as a long; id, icon, iconType, sound and ledOffMs as ints.
        // ledArgb and ledOnMs pass through as strings. Any bad numeric field throws before the
        // notification is scheduled.
        LocalNotificationManager.SetNotification(Integer.parseInt(id), 
                                            title, 
                                            Long.parseLong(interval), 
                                            msg, 
                                            ticker, 
                                            userInfo, 
                                            Integer.parseInt(icon), 
                                            Integer.parseInt(iconType), 
                                            Integer.parseInt(sound), 
                                            ledArgb, 
                                            ledOnMs, 
                                            Integer.parseInt(ledOffMs));
    }

    public void SetRepeatingNotification(String id, 
                                        String title, 
                                        String interval, 
                                        String msg, 
                                        String ticker, 
                                        String userInfo, 
                                        String firstTime, 
                                        String icon, 
                                        String iconType, 
                                        String sound, 
                                        String ledArgb, 
                                        String ledOnMs, 
                                        String ledOffMs)
    {
        // Same parsing as SendNotification, plus firstTime as a long.
        LocalNotificationManager.SetRepeatingNotification(Integer.parseInt(id), 
                        title, 
                        Long.parseLong(interval), 
                        msg, 
                        ticker, 
                        userInfo, 
                        Long.parseLong(firstTime), 
                        Integer.parseInt(icon), 
                        Integer.parseInt(iconType), 
                        Integer.parseInt(sound), 
                        ledArgb, 
                        ledOnMs, 
                        Integer.parseInt(ledOffMs));
    }

    public void CancelNotification(String id)
    {
        // The id must parse as an int and should match the one used when scheduling.
        LocalNotificationManager.CancelNotification(Integer.parseInt(id));
    }

    public void CancelAlarm(String id)
    {
        LocalNotificationManager.CancelAlarm(Integer.parseInt(id));
    }

    public void HideEditBox()
    {
        // Runs on the UI thread and skips the call if the helper has not been created yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_inputHelper != null) {
                    m_inputHelper.hideEitBoxMessage();
                }
            }
        });
    }

    public void SetInputEditorText(final String value)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_inputHelper != null) {
                    m_inputHelper.SetInputEditorText(value);
                }
            }
        });
    }

    public void ShowEditBox(final String inputVal, 
            final String maxLength,
            final String x,
            final String y,
            final String offSize,
            final String w,
            final String h)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_inputHelper != null) {
                    // Text, length and geometry are all forwarded as strings, without parsing, on
                    // the UI thread.
                    m_inputHelper.showInputDialog(inputVal, maxLength, x, y, offSize, w, h);
                }
            }
        });
    }

    public void CafeStartImageWrite(String oriFilePath)
    {
        // The Cafe, event-page and banner calls below act only in kr builds and do nothing
        // elsewhere.
        if(IsKr())
        {
            FNKrWrapper.CafeStartImageWrite(oriFilePath);
        }
    }

    public void CafeShowCafePage()
    {
        if(IsKr())
        {
            FNKrWrapper.CafeShowCafePage();
        }
    }

    public void CafeStartHome()
    {
        if(IsKr())
        {
            FNKrWrapper.CafeStartHome();
        }
    }

    public void CafeSetOnRecordFinishListener()
    {
        if(IsKr())
        {
            FNKrWrapper.CafeSetOnRecordFinishListener();
        }
    }

    public void CafeSetTransparentable(String val)
    {
        if(IsKr())
        {
            FNKrWrapper.CafeSetTransparentable(val);
        }
    }

    public void CafeSetUseVideoRecord(String val)
    {
        if(IsKr())
        {
            FNKrWrapper.CafeSetUseVideoRecord(val);
        }
    }

    public void CafeShowWidgetWhenUnloadSdk(String half)
    {
        if(IsKr())
        {
            FNKrWrapper.CafeShowWidgetWhenUnloadSdk(half);
        }
    }

    public void CafeSetOnWidgetScreenshotClickListener()
    {
        if(IsKr())
        {
            FNKrWrapper.CafeSetOnWidgetScreenshotClickListener();
        }
    }

    public void ShowEventPage()
    {
        if(IsKr())
        {
            FNKrWrapper.ShowEventPage();
        }
    }

    public void ShowActivityFullBanner()
    {
        if(IsKr())
        {
            FNKrWrapper.ShowActivityFullBanner();
        }
    }

    public void FacebookShareAndLike(String previewPic, String linkUrl)
    {
        // Acts only in en builds.
        if(IsEn())
        {
            FNEnWrapper.FacebookShareAndLike(previewPic, linkUrl);
        }
    }

    public void FacebookAppInvites(String previewPic, String linkUrl)
    {
        // Acts only in kr builds.
        if(IsKr())
        {
            FNKrWrapper.FacebookAppInvites(previewPic, linkUrl);
        }
    }

    public void EventAFLog(String af)
    {
        if(IsHk())
        {

        }
        else if(IsKr())
        {
            // Only kr and en builds forward the event string; the same holds for EventFBLog below.
            FNKrWrapper.EventAFLog(af);
        }
        else if(IsEn())
        {
            FNEnWrapper.EventAFLog(af);
        }
    }

    public void EventFBLog(String fb)
    {
        if(IsHk())
        {

        }
        else if(IsKr())
        {
            FNKrWrapper.EventFBLog(fb);
        }
        else if(IsEn())
        {
            FNEnWrapper.EventFBLog(fb);
        }
    }

    public void BindTempAccount()
    {
        // Binding is forwarded for hk, en and jp builds.
        if(IsHk())
        {
            FNHkWrapper.BindTempAccount();
        }
        else if(IsKr())
        {

        }
        else if(IsEn())
        {
            FNEnWrapper.BindTempAccount();
        }
        else if(IsJp())
        {
            FNJpWrapper.BindTempAccount();
        }
    }

    public void OpenCustomerServices(String name, String url)
    {
        if(IsHk())
        {
            FNHkWrapper.OpenCustomerServices(name, url);
        }
        else if(IsKr())
        {
            // The kr build ignores name and url and opens its own dialog with no arguments.
            FNKrWrapper.CustomDialog();
        }
        else if(IsEn())
        {

        }
    }

    public void FbLike()
    {
        if(IsHk())
        {
            // Only hk builds act on this call.
            FNHkWrapper.FbLike();
        }
        else if(IsKr())
        {

        }
        else if(IsEn())
        {
            
        }
    }
}
