/*
 * Stand-in for the Unity engine's script side, the project's start. It launches MainActivity under
 * Robolectric, as Android would, then plays the game's calls from the text file named by
 * -Dcalls, one call a line: a MainActivity method name and its string arguments, separated by "|"
 * (e.g. "SetAlarm|1|60|title|text|ticker"). "GameSDK.Method|...", "ShareManager.Method|..." and
 * "FNHkWrapper.Method|..." (also FNKrWrapper, FNEnWrapper, FNJpWrapper) call those classes as the
 * game does (ShareManager is created once). Lines starting with "#" are
 * comments; lines starting with "@" move the activity or wait:
 *   @wait|ms   give the main thread (and background work) that many milliseconds
 *   @pause @resume @stop @restart @newIntent @result   move the activity
 *   @button|positive (or negative)   press a button of the dialog on screen
 * and, standing in for the device and the player:
 *   @battery|level|scale   @location|latitude|longitude   @sensor|x|y|z (the accelerometer)
 *   @type|text   @done (typing into the edit box, the keyboard's done key)
 *   @alarms   fire the alarms set, printing each notification posted
 * Each return value is printed; each message to Unity is printed by UnityPlayer. At the end the
 * activity is paused, stopped and destroyed. Run it with
 *   mvn -q test -Dtest=UnityPlayerScript -Dcalls=FILE [-Dfnsdk.answers=FILE]
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenrivo.share.ShareManager;
import com.zenrivo.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerScript {
    /** Thrown instead of ending the JVM when the game's code calls System.exit. */
    static class ProcessEnded extends SecurityException {
    }

    /** Set when the game's code asks to end the process; some of its callers catch the exception. */
    private static volatile boolean processEnded;

    private ActivityController<MainActivity> controller;
    private final ShareManager shareManager = new ShareManager();
    /** The classes whose public statics the game calls by simple name. */
    private static final Map<String, String> STATICS = Map.of("GameSDK", "com.zenrivo.sdk.GameSDK",
            "FNHkWrapper", "com.zenrivo.hk.FNHkWrapper", "FNKrWrapper", "com.zenrivo.kr.FNKrWrapper",
            "FNEnWrapper", "com.zenrivo.en.FNEnWrapper", "FNJpWrapper", "com.zenrivo.jpn.FNJpWrapper");

    @Test
    public void play() throws Exception {
        String file = System.getProperty("calls");
        if (file == null) {
            throw new IllegalArgumentException("name the calls file with -Dcalls=FILE");
        }
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                processEnded = true;
                throw new ProcessEnded();
            }
        });
        try {
            SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(accelerometer);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            idle(0);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("[call] " + line);
                String[] parts = line.split("\\|", -1);
                try {
                    if (parts[0].startsWith("@")) {
                        move(parts);
                    } else {
                        call(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                    }
                    idle(0);
                } catch (ProcessEnded e) {
                    // reported below
                }
                if (processEnded) {
                    System.out.println("[engine] the process ended (System.exit)");
                    return;
                }
            }
            controller.pause().stop().destroy();
        } finally {
            System.setSecurityManager(before);
        }
    }

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private void move(String[] parts) {
        Activity activity = controller.get();
        switch (parts[0]) {
            case "@wait": idle(Long.parseLong(parts[1])); break;
            case "@pause": controller.pause(); break;
            case "@resume": controller.resume(); break;
            case "@stop": controller.stop(); break;
            case "@restart": controller.restart(); break;
            case "@newIntent": controller.newIntent(new Intent(Intent.ACTION_VIEW)); break;
            case "@result":
                Intent request = new Intent(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(request, 1);
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
                break;
            case "@button":
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton("positive".equals(parts[1]) ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "@battery":
                activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(parts[1]))
                        .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(parts[2])));
                break;
            case "@location":
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(parts[1]));
                fix.setLongitude(Double.parseDouble(parts[2]));
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            case "@sensor":
                float[] values = {Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])};
                shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                        .sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
                break;
            case "@type":
                editBox().append(parts[1]);
                break;
            case "@done":
                editBox().onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "@alarms":
                ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    alarms.fireAlarm(alarm);
                }
                idle(0);
                for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getAllNotifications()) {
                    System.out.println("[device] notification: " + n.extras.getString(Notification.EXTRA_TITLE)
                            + " / " + n.extras.getString(Notification.EXTRA_TEXT));
                }
                break;
            default: throw new IllegalArgumentException("unknown move " + parts[0]);
        }
    }

    private static EditText editBox() {
        return (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void call(String name, String[] args) throws Exception {
        Object target = controller.get();
        Class<?> type = MainActivity.class;
        int dot = name.indexOf('.');
        if (dot > 0) {
            String owner = name.substring(0, dot);
            name = name.substring(dot + 1);
            if (owner.equals("ShareManager")) {
                target = shareManager;
                type = ShareManager.class;
            } else if (STATICS.containsKey(owner)) {
                target = null;
                type = Class.forName(STATICS.get(owner));
            } else {
                throw new IllegalArgumentException("unknown class " + owner);
            }
        }
        Class<?>[] params = new Class<?>[args.length];
        Arrays.fill(params, String.class);
        Method method = type.getMethod(name, params);
        try {
            Object ret = method.invoke(target, (Object[]) args);
            if (method.getReturnType() != void.class) {
                System.out.println("[return] " + name + " -> " + ret);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof ProcessEnded) {
                throw (ProcessEnded) e.getCause();
            }
            System.out.println("[error] " + name + ": " + e.getCause());
        }
    }

    /** Runs what is due on the main thread, then lets ms more pass, in small steps. */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long left = ms; left > 0; left -= 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
