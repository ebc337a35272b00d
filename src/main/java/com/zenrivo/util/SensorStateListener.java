/*
 * Sends each accelerometer reading to Unity as "OnSensorChange" and ignores other sensor types.
 */
package com.zenrivo.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.zenrivo.unity.MainActivity;

public class SensorStateListener implements SensorEventListener {
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
            // x, y and z are joined by MainActivity's separator, e.g. "0.1|9.8|0.2" when it is
            // "|".
            String param = event.values[0]+sep+event.values[1]+sep+event.values[2];
            MainActivity.GetInstance().CallUnity("OnSensorChange", param);
        }
    }
}
