/*
 * Stand-in for the Unity engine's UnityPlayer (com.unity3d.player). It holds the current activity
 * and takes the messages the Java side sends to the game's scripts: each one is printed as one
 * line and kept in order in MESSAGES, where the engine's script side (and tests) read them.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message received, as "gameObject.method: content". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String content) {
        String line = gameObject + "." + method + ": " + content;
        MESSAGES.add(line);
        System.out.println("[Unity] " + line);
    }
}
