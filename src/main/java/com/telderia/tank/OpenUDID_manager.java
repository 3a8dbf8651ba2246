package com.telderia.tank;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The device's open id: made once at random and kept in the app's preferences, so that every later
 * start reads the same id back.
 */
public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String sOpenUDID;
    private static boolean sInitialized = false;

    /**
     * Reads the saved id, or makes and saves one. Call this before getOpenUDID, which returns null
     * until it has run.
     */
    public static void sync(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sOpenUDID = preferences.getString(PREF_KEY, null);
        if (sOpenUDID == null) {
            // This is the hex of a random long, 1 to 16 characters long because leading zeros are
            // dropped. For example, -1 gives ffffffffffffffff.
            sOpenUDID = Long.toHexString(new SecureRandom().nextLong());
            // commit writes synchronously, so the id is stored before sync returns and later
            // starts read it back.
            preferences.edit().putString(PREF_KEY, sOpenUDID).commit();
        }
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
