/*
 * Short toasts for the player.
 */
package com.dravilix.sdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Uses LENGTH_SHORT. It has to be called on a thread with a Looper, normally the main thread.
     */
    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
