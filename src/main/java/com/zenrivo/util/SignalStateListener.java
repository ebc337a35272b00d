/*
 * Reports GSM signal strength to Unity as "OnSignalChange" and caches the last value as text for
 * polling. The TelephonyManager comes from MainActivity at construction, so MainActivity must
 * exist first. SetListenState adds or removes this listener's registration.
 */
package com.zenrivo.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.zenrivo.unity.MainActivity;

public class SignalStateListener extends PhoneStateListener {

    private TelephonyManager m_telephonyManager;
    /**
     * Null until the first strength callback arrives.
     */
    private String m_curSignalState;

    public SignalStateListener() {
        m_telephonyManager = (TelephonyManager)MainActivity.GetInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String GetCurSignalState() {
        return m_curSignalState;
    }

    public void SetListenState(boolean isListen) {
        if(isListen) {
            m_telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }else {
            m_telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        //0-31 99不可用
        m_curSignalState = String.valueOf(signalStrength.getGsmSignalStrength());

        MainActivity.GetInstance().CallUnity("OnSignalChange", m_curSignalState);
    }
}
