/*
 * Keeps the battery level of each ACTION_BATTERY_CHANGED broadcast as a percentage, for
 * MainActivity.GetCurBatteryPercent to read.
 */
package com.zenrivo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * The last computed percentage; it stays 0 until the first battery broadcast arrives.
     */
    private int m_curBatteryPercent = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast sent to this receiver is ignored.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (scale > 0) {
                // Integer division truncates: level 2 of scale 3 gives 66, and level 57 of scale
                // 100 gives 57. A scale of 0 or less keeps the previous value.
                m_curBatteryPercent = level * 100 / scale;
            }
        }
    }

    public String GetCurBatteryPercent() {
        return String.valueOf(m_curBatteryPercent);
    }
}
