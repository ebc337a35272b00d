/*
 * Starts MainActivity, calls it as the game does, reads what reached Unity and the FN stand-in's
 * printed "[FNSDK] <call> [values]" lines, and traps System.exit.
 */
package com.zenrivo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ssjj.fnsdk.core.FNStandIn;
import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;
import com.zenrivo.unity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Resets shared static state before each test: the canned answers in FNStandIn.ANSWERS, the Unity
 * messages, the captured output, and GameSDK's uid and init flag. It also tees System.out into a
 * buffer while still printing to the console. Tests call start(), set answers with answer(), and
 * invoke MainActivity methods by name through call(). They then read Unity messages with msgs()
 * and printed lines with fnLines() or fn(). exit() runs a job under a SecurityManager that turns
 * System.exit into a recorded status.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeCase {
    /**
     * Captured at class load, before any test replaces System.out, so restore always returns to
     * the real console.
     */
    private static final PrintStream REAL = System.out;
    /**
     * Static, so the static helpers can read and clear it; it grows until forget() is called.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    protected ActivityController<MainActivity> ctl;
    protected MainActivity a;

    /**
     * Lets exit() take lambdas that throw checked exceptions.
     */
    public interface Job { void run() throws Exception; }

    @Before
    public void clean() throws Exception {
        FNStandIn.ANSWERS.clear();
        forget();
        GameSDK.m_fnUid = "";
        // The flag is private, so it is reset by reflection.
        field(GameSDK.class, "m_isFNSDKInitDone").set(null, false);
        System.setOut(new PrintStream(new OutputStream() {
            // Each byte goes to the console and to the buffer.
            public void write(int b) { REAL.write(b); OUT.write(b); }
        }, true));
    }

    @After
    public void restore() {
        System.setOut(REAL);
    }

    protected void start() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        a = ctl.get();
        idle();
        // Discards startup output and messages so that assertions see only what later calls cause.
        forget();
    }

    @SuppressWarnings("unchecked")
    protected <T> T service(String name) {
        return (T) a.getSystemService(name);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void forget() {
        UnityPlayer.MESSAGES.clear();
        OUT.reset();
    }

    protected static void answer(String... keyValues) {
        // Arguments alternate key and value: answer("a", "1", "b", "2") sets two properties.
        for (int i = 0; i < keyValues.length; i += 2) {
            FNStandIn.ANSWERS.setProperty(keyValues[i], keyValues[i + 1]);
        }
    }

    /** By name with String arguments, as Unity calls; then idles the main looper. */
    protected Object call(String name, String... args) throws Exception {
        for (Method m : MainActivity.class.getMethods()) {
            // Matches by name and argument count only; every argument is passed as a String.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object ret = m.invoke(a, (Object[]) args);
                idle();
                return ret;
            }
        }
        // A missing method fails the test.
        throw new AssertionError("no method " + name);
    }

    /** Unity's messages without "sdkManager.OnSDKCallback: ". */
    protected static List<String> msgs() {
        List<String> list = new ArrayList<String>();
        for (String m : UnityPlayer.MESSAGES) {
            // 26 is the length of that prefix.
            list.add(m.substring(26));
        }
        return list;
    }

    protected static List<String> printed(String prefix) {
        List<String> list = new ArrayList<String>();
        for (String line : OUT.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                list.add(line.substring(prefix.length()));
            }
        }
        return list;
    }

    protected static List<String> fnLines() {
        return printed("[FNSDK] ");
    }

    /** The values of the last FN line for the call. */
    protected static String fn(String call) {
        // The trailing space keeps fn("login") from matching lines of longer call names; with no
        // matching line, get(-1) throws.
        List<String> lines = printed("[FNSDK] " + call + " ");
        return lines.get(lines.size() - 1);
    }

    /** The job's System.exit status, or -1. */
    protected static int exit(Job job) throws Exception {
        // An array, so the anonymous SecurityManager can write the status.
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Empty, so every other permission check passes while this manager is installed.
            public void checkPermission(Permission p) {
            }

            public void checkExit(int s) {
                status[0] = s;
                // Throwing stops the exit and unwinds the job.
                throw new SecurityException("exit " + s);
            }
        });
        try {
            job.run();
        } catch (Exception e) {
            // The exception is rethrown only when no exit was attempted, so the SecurityException,
            // even when wrapped by a reflective call, ends the job quietly.
            if (status[0] < 0) throw e;
        } finally {
            // Restores the earlier manager even when the job throws.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    protected static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible lets private fields such as m_isFNSDKInitDone be set.
        f.setAccessible(true);
        return f;
    }
}
