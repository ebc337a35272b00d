/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player), which this project cannot
 * ship. It is a plain Activity whose onCreate records itself as UnityPlayer.currentActivity, so
 * the project's code that reads the current activity runs as it would inside the engine.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
