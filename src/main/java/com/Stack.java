package com;

import android.telephony.TelephonyManager;

/**
 * Reads the device id on versions that have no slot-indexed IMEI call.
 */
public class Stack {

    /**
     * The caller must hold READ_PHONE_STATE, which getDeviceId requires.
     */
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
