/*
 * Asks the system location service for updates from the GPS and network providers that exist, and
 * sends each fix to Unity under the event name the game registered, as
 * "eventId, latitude, longitude" joined by MainActivity's separator. Only one registration is kept:
 * a new one replaces the previous.
 */
package com.zenrivo.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.zenrivo.unity.MainActivity;

public class LocationManager {
    private static LocationListener m_listener;

    public static void RegistLocationEvent(final String eventName, final String eventId) {
        UnRegistLocationEvent();
        android.location.LocationManager manager = GetSystemManager();
        m_listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String sep = MainActivity.GetInstance().GetParamAndParamSeparator();
                MainActivity.GetInstance().CallUnity(eventName,
                        eventId + sep + location.getLatitude() + sep + location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        String[] providers = {android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (manager.getAllProviders().contains(provider)) {
                try {
                    manager.requestLocationUpdates(provider, 1000, 0, m_listener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void UnRegistLocationEvent() {
        if (m_listener != null) {
            GetSystemManager().removeUpdates(m_listener);
            m_listener = null;
        }
    }

    private static android.location.LocationManager GetSystemManager() {
        return (android.location.LocationManager) MainActivity.GetInstance().getSystemService(Context.LOCATION_SERVICE);
    }
}
