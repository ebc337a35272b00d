/* Issue 3, jobs 9-13, 15, 16: device services, voice, location, files, notifications, edit box. */
package com.zenrivo.unity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenrivo.BridgeCase;
import com.zenrivo.notification.LocalNotificationManager;
import com.zenrivo.voice.BaiduVoiceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Checks device-facing Unity calls against Robolectric shadows: voice, location, device details,
 * battery, signal and motion, OBB unzipping, clipboard and files, logging, the edit box, and
 * alarm-driven notifications.
 */
public class DeviceTest extends BridgeCase {

    @Test
    public void recordsRecognisesCancelsAndPlaysVoice() throws Exception {
        start();
        // While baiduSpeechToText is supported, the voice check returns 1.
        assertEquals("1", call("IsBaiduVoiceCanUse"));
        String rec = new File(a.getFilesDir(), "v.amr").getPath();
        answer("baiduSpeechToText.text", "hello");
        call("SetVoiceFix", "fx");
        call("BeginSpeak", rec);
        call("EndSpeak");
        // Ending a recording sends its path and the SetVoiceFix value to baiduSpeechToText.
        assertEquals("[{path=" + rec + ", fixStr=fx}]", fn("invoke.baiduSpeechToText"));
        answer("baiduSpeechToText.code", "2", "baiduSpeechToText.msg", "bad");
        call("BeginSpeak", rec);
        // No call ends this recording. Its failure message is in the list only after the main
        // looper has idled for 15 seconds, and it carries code 2 and msg bad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(asList("OnEndSpeak&^#0$!@" + rec + "$!@hello", "OnEndSpeak&^#2$!@" + rec + "$!@bad"), msgs());
        assertTrue(new File(rec).createNewFile());
        call("BeginSpeak", rec);
        call("CancelSpeak");
        call("EndSpeak");
        // Cancelling deletes the recording file, and the EndSpeak that follows adds no third
        // message.
        assertFalse(new File(rec).exists());
        assertEquals(2, msgs().size());
        // Gives the player a 3000 ms media entry for the path, so PlayVoice can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rec), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Field player = field(BaiduVoiceManager.class, "m_player");
        call("PlayVoice", rec);
        // m_player is read by reflection from the singleton to check that playback started.
        MediaPlayer playing = (MediaPlayer) player.get(BaiduVoiceManager.GetInstance());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
        call("StopVoice");
        answer("unsupported", "baiduSpeechToText");
        assertEquals("0", call("IsBaiduVoiceCanUse"));
        call("PlayVoice", rec);
        // With the service unsupported, PlayVoice leaves m_player null after StopVoice.
        assertNull(player.get(BaiduVoiceManager.GetInstance()));
    }

    @Test
    public void locationFixesReachTheRegisteredEvent() throws Exception {
        start();
        LocationManager manager = service(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.5);
        fix.setLongitude(2.5);
        call("RegistLocationEvent", "OnOld", "1");
        // The second registration replaces the first: only OnLoc with id 7 appears, followed by
        // latitude and longitude, joined by $!@.
        call("RegistLocationEvent", "OnLoc", "7");
        shadowOf(manager).simulateLocation(fix);
        idle();
        call("UnRegistLocationEvent");
        // After UnRegistLocationEvent, this second fix sends nothing.
        shadowOf(manager).simulateLocation(fix);
        idle();
        assertEquals(asList("OnLoc&^#7$!@1.5$!@2.5"), msgs());
    }

    @Test
    public void reportsDeviceDetails() throws Exception {
        // Build values are set before start so that the calls below read them.
        ShadowBuild.setVersionRelease("14");
        ShadowBuild.setModel("M1");
        ShadowBuild.setBrand("B1");
        start();
        ConnectivityManager net = service(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName is set by reflection so the active network reports WIFI as its type name.
        field(NetworkInfo.class, "mTypeName").set(active, "WIFI");
        shadowOf(net).setActiveNetworkInfo(active);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb");
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        TelephonyManager phone = service(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperatorName("Op");
        shadowOf(phone).setSubscriberId("46000");
        String[] asked = {"GetOSVersion", "GetPhoneType", "GetPhoneBrand", "GetResolution", "GetNetWorkType",
                "GetMacAddress", "GetDeviceIdEx", "GetOperator"};
        StringBuilder got = new StringBuilder();
        for (String name : asked) {
            got.append(call(name)).append(' ');
        }
        // One value per call, in the order of asked, each followed by a space; 320*470 is the
        // width and height of the test display.
        assertEquals("14 M1 B1 320*470 WIFI aa:bb another method Op ", got.toString());
        // Only the shape is checked: a number starting with a non-zero digit, a space, and a unit
        // from KB to TB.
        assertTrue(((String) call("GetMemory")).matches("[1-9][0-9.,]* [KMGT]B"));
        assertEquals("1", call("GetApplicationMetaDataByName", "YF_CHANNELID"));
        // A missing meta-data key comes back as the text null, not as an empty string.
        assertEquals("null", call("GetApplicationMetaDataByName", "NOPE"));
        shadowOf(net).setActiveNetworkInfo(null);
        // Without an active network, the type is an empty string.
        assertEquals("", call("GetNetWorkType"));
        shadowOf(phone).setSimOperatorName("");
        String[][] operators = {{"46000", "中国移动"}, {"46002", "中国移动"}, {"46001", "中国联通"}, {"46003", "中国电信"},
                {"31000", ""}};
        // With the operator name empty, GetOperator answers from the subscriber id: 46000123 and
        // 46002123 give the same name, 46001123 and 46003123 give one each, and 31000123 gives an
        // empty string.
        for (String[] operator : operators) {
            shadowOf(phone).setSubscriberId(operator[0] + "123");
            assertEquals(operator[0], operator[1], call("GetOperator"));
        }
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        Object language = call("GetCurrentLanguage");
        // The default locale is restored before the assertion, so a failure cannot leave Korean
        // set for later tests.
        Locale.setDefault(locale);
        assertEquals("ko", language);
        for (String getter : ("DeviceType:deviceType DeviceName:deviceName RawFNPTag:rawFNPTag RawFNPid:rawFNPid "
                + "FNPTag:fnPTag FNPid:fnPid FNChannel:fnChannel SYChannel:syChannel FNGid:fnGid DeviceId:deviceId Cid:cid").split(" ")) {
            // Each entry is Getter:key, and info.key is answered with the whole entry, so
            // GetDeviceType must return DeviceType:deviceType, and so on.
            answer("info." + getter.split(":")[1], getter);
            assertEquals(getter, call("Get" + getter.split(":")[0]));
        }
    }

    /**
     * Builds the sticky battery broadcast; the test expects the level to be reported as a
     * percentage of the scale.
     */
    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    /**
     * Builds a signal strength with one GSM cell at the given RSSI.
     */
    private static SignalStrength gsm(int rssi) {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build();
    }

    @Test
    public void reportsBatterySignalAndMotion() throws Exception {
        // Sent before start so the sticky value is already present: 30 of 50 gives OnBatteryChange
        // 60, and the later 45 of 100 gives 45.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(30, 50));
        start();
        call("GetCurBatteryPercent");
        a.sendStickyBroadcast(battery(45, 100));
        idle();
        call("GetCurBatteryPercent");
        // Before any strength is set, the signal message carries no value; after the -93 RSSI, two
        // messages carrying 10 arrive before the pause.
        call("GetCurSignalState");
        TelephonyManager phone = service(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSignalStrength(gsm(-93));
        call("GetCurSignalState");
        // Pausing sends OnActivity with 4, and the -73 strength set afterwards adds no signal
        // message.
        ctl.pause();
        shadowOf(phone).setSignalStrength(gsm(-73));
        SensorManager sensors = service(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        call("EnableSensor");
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1f, 2f, 3f}).build());
        // After UnableSensor, the second event is not reported, so only 1.0, 2.0 and 3.0 reach
        // Unity.
        call("UnableSensor");
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {4f, 5f, 6f}).build());
        assertEquals(asList("OnBatteryChange&^#60", "OnBatteryChange&^#45", "OnSignalChange", "OnSignalChange&^#10",
                "OnSignalChange&^#10", "OnActivity&^#4", "OnSensorChange&^#1.0$!@2.0$!@3.0"), msgs());
    }

    /**
     * Writes a zip with the given entry names; names ending in a slash become empty directory
     * entries, and the others hold the single byte x.
     */
    private static File zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.endsWith("/") ? new byte[0] : "x".getBytes());
            }
        }
        return file;
    }

    @Test
    public void unzipsTheObbInsideTheTargetOnly() throws Exception {
        start();
        File dir = a.getFilesDir();
        String out = new File(dir, "out").getPath() + "/";
        // The OBB path is built from external storage, Android/obb, the package name, and main.1
        // plus the package name plus .obb.
        assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.zenrivo.unity/main.1.com.zenrivo.unity.obb",
                call("GetObbFilePath"));
        // bad.obb holds an entry that climbs two levels out of the target; the last assertion
        // checks that evil.txt was not written into the files directory.
        call("UnZipObb", zip(new File(dir, "bad.obb"), "main/", "main/a.txt", "main/../../evil.txt").getPath(), out, "0");
        call("UnZipObb", new File(dir, "none.obb").getPath(), out, "0");
        call("UnZipObb", dir.getPath(), out, "0");
        // The entries of good.obb land under out/android, so the main/ prefix does not survive.
        // c.txt has no directory entries, so its parent folders must be created during extraction.
        call("UnZipObb", zip(new File(dir, "good.obb"), "main/", "main/sub/", "main/sub/b.txt", "main/no/dir/c.txt").getPath(), out, "1");
        // There are four unzip calls, but three messages are awaited and expected; the loop polls
        // every 50 ms, at most 100 times, which is about 5 seconds.
        for (int i = 0; i < 100 && msgs().size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(asList("OnObbUnZipFinished&^#1", "OnObbUnZipFinished&^#2", "OnObbUnZipFinished&^#0"), msgs());
        assertTrue(new File(out, "android/a.txt").isFile() && new File(out, "android/sub/b.txt").isFile()
                && new File(out, "android/no/dir/c.txt").isFile());
        assertFalse(new File(dir, "evil.txt").exists());
    }

    @Test
    public void copiesDeletesScansShakesAndLogs() throws Exception {
        start();
        call("CopyTextToClipBoard", "hi");
        ClipData clip = ((ClipboardManager) service(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("Copied Text/hi", clip.getDescription().getLabel() + "/" + clip.getItemAt(0).getText());
        File file = new File(a.getFilesDir(), "f.txt");
        assertTrue(file.createNewFile());
        call("DeleteFile", file.getPath());
        // Deleting a directory path leaves the directory in place, while the plain file is gone.
        call("DeleteFile", a.getFilesDir().getPath());
        assertFalse(file.exists());
        assertTrue(a.getFilesDir().isDirectory());
        call("RefreshMediaDir", "/x/y.png");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        // A media scan broadcast is sent with a file URI for the given path.
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE file:///x/y.png", scan.getAction() + " " + scan.getData());
        call("Shake", "2");
        // The argument is in seconds, so 2 gives a 2000 ms vibration.
        assertEquals(2000, shadowOf((Vibrator) service(Context.VIBRATOR_SERVICE)).getMilliseconds());
        call("Log", "off");
        call("SetLogType", "1");
        call("Log", "on");
        call("SetLogType", "2");
        call("Log", "off");
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Unity");
        // Only the on line, written while log type 1 is set, reaches the Unity tag, at ERROR
        // level. The off sent before any type is set and the off under type 2 are not logged, so
        // the concatenation reads 6on1.
        assertEquals(android.util.Log.ERROR + "on" + 1, logged.get(0).type + logged.get(0).msg + logged.size());
    }

    @Test
    public void editBoxReportsTyping() throws Exception {
        start();
        // The text is abc and the limit is 5, followed by layout values; the window below ends up
        // at x 10, y 24, 300 wide and 60 high.
        String[] box = {"abc", "5", "10.7", "20", "4", "300", "60"};
        call("ShowEditBox", box);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        WindowManager.LayoutParams at = dialog.getWindow().getAttributes();
        assertEquals("10,24 300x60", at.x + "," + at.y + " " + at.width + "x" + at.height);
        call("SetInputEditorText", "xy");
        edit.append("z");
        // The limit of 5 cuts xyz plus 12345 down to xyz12. Each change, including
        // SetInputEditorText, sends OnEditBoxChange.
        edit.append("12345");
        // Done closes the dialog and sends the final text.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("OnEditBoxChange&^#abc", "OnEditBoxChange&^#xy", "OnEditBoxChange&^#xyz",
                "OnEditBoxChange&^#xyz12", "OnEditBoxDone&^#xyz12"), msgs());
        call("ShowEditBox", box);
        // ShowEditBox reuses the same dialog, so the earlier reference shows it again.
        assertTrue(dialog.isShowing());
        call("HideEditBox");
        assertFalse(dialog.isShowing());
        box[1] = "0";
        call("ShowEditBox", box);
        edit.append("-no-limit-at-0");
        // A length of 0 means no limit, and the text starts again from abc.
        assertEquals("abc-no-limit-at-0", edit.getText().toString());
        // Pausing and resuming the activity leaves the box closed.
        ctl.pause().resume();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alarmsPostNotificationsAndCancel() throws Exception {
        start();
        String game = MainActivity.class.getName();
        long now = System.currentTimeMillis();
        // SetAlarm and SetAlarmCycle take seconds, here a 60 s delay and a 3600 s interval.
        // SendNotification and SetRepeatingNotification take milliseconds, here 5000 and 1000,
        // with a 60000 ms interval.
        call("SetAlarm", "1", "60", "T1", "C1", "K1");
        call("SetAlarmCycle", "2", "30", "3600", "T2", "C2", "K2");
        call("SendNotification", "3", game, "5000", "old", "old", "old", "1", "0", "1", "", "app_icon", "255");
        // This reuses id 3, and only T3 is checked below, so this call replaces the old entry.
        call("SendNotification", "3", game, "5000", "T3", "C3", "K3", "1", "0", "1", "", "app_icon", "255");
        call("SetRepeatingNotification", "4", game, "1000", "T4", "C4", "K4", "60000", "0", "0", "0", "", "", "0");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service(Context.ALARM_SERVICE));
        String set = "";
        // Walks a copy so that firing an alarm cannot change the list being iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Adding 500 before dividing rounds the delay to the nearest second; for example,
            // 59600 ms becomes 60 s.
            set += shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) + ":"
                    + (alarm.getTriggerAtMs() - now + 500) / 1000 + "s/" + alarm.getIntervalMs() + " ";
            alarms.fireAlarm(alarm);
        }
        idle();
        assertEquals("4:1s/60000 3:5s/0 2:30s/3600000 1:60s/0 ", set);
        NotificationManager posted = service(Context.NOTIFICATION_SERVICE);
        for (int id = 1; id <= 4; id++) {
            Notification n = shadowOf(posted).getNotification(id);
            assertEquals("T" + id + " C" + id + " K" + id, n.extras.getString(Notification.EXTRA_TITLE) + " "
                    + n.extras.getString(Notification.EXTRA_TEXT) + " " + n.tickerText);
            // Each notification opens the game activity and uses the app_icon drawable as its
            // small icon.
            assertEquals(game, shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            assertEquals(a.getResources().getIdentifier("app_icon", "drawable", a.getPackageName()),
                    n.getSmallIcon().getResId());
        }
        // A broadcast that names an unknown activity posts nothing.
        new LocalNotificationManager().onReceive(a, new Intent().putExtra("id", 5).putExtra("activity", "no.Such"));
        assertNull(shadowOf(posted).getNotification(5));
        // Only the two alarms with an interval remain, and cancelling ids 4 and 2 empties the
        // list.
        assertEquals(2, alarms.getScheduledAlarms().size());
        call("CancelNotification", "4");
        call("CancelAlarm", "2");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
