/*
 * Wraps one SharedPreferences file, opened privately under PREFS_NAME, behind static getters and
 * setters, and defines the key names and stored action values the service reads. The constructor
 * must run before any static method, since each one uses the static prefs field; App calls it at
 * startup. Setters write with apply, so a read right after sees the new value in memory while the
 * disk write may still be pending. Gesture keys such as DOUBLE_TAP hold a string that MyService
 * tests for action constants such as BACK.
 */
package com.example.statusbar.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private static SharedPreferences prefs;
    public static final String PREFS_NAME = "selfielove";

    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    public static final String CHECK = "CHECK";
    public static final String CONFIG_ON_OFF = "CONFIG_ON_OFF";
    public static final String PLASH_ON_OFF = "PLASH_ON_OFF";


    /**
     * True only when the file holds no entries of any type.
     */
    public static boolean isPreferencesEmpty(Context context) {
        return prefs.getAll().size() == 0;
    }

    public ShareUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns true when the key is not stored.
     */
    public static boolean checkExist(String key) {
        return !prefs.contains(key);
    }

    public static void removeKey(String key) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.remove(key);
        prefsEditor.apply();
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    public static int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public static void setFloat(String key, float value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putFloat(key, value);
        prefsEditor.apply();
    }

    public static float getFloat(String key, float defVal) {
        return prefs.getFloat(key, defVal);
    }

    public static void setStr(String key, String value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    public static String getStr(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public static void setBool(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    /**
     * A missing key reads as false, so CONFIG_ON_OFF and PLASH_ON_OFF start off.
     */
    public static boolean getBool(String key) {
        return prefs.getBoolean(key, false);
    }


    /**
     * Action values that MyService matches with contains, so one stored string is tested against
     * them in the service's own order.
     */
    public static final String POWER_OFF_DIALOG = "POWEROFFDIALOG";
    public static final String SCROLL_TO_TOP = "SCROLL_TO_TOP";
    public static final String SCROLL_TO_DOWN = "SCROLL_TO_DOWN";
    public static final String BACK = "BACK";
    public static final String HOME = "HOME";
    public static final String RECENTS = "RECENTS";
    public static final String FLASH = "FLASH";
    public static final String SCREEN_SHOT = "SCREEN_SHOT";
    public static final String SPLIT_SCREEN = "SPLITSCREEN";
    public static final String EXPAND_NOTIFICATION = "EXPAND_NOTIFICATION";
    public static final String EXPAND_QUICK_SETTING = "EXPAND_QUICK_SETTING";
    public static final String DISABLE = "DISABLE";

    /**
     * Keys under which the action chosen for each gesture is stored.
     */
    public static final String CHOOSE_CLICK = "CHOOSE_CLICK";
    public static final String DOUBLE_TAP = "DOUBLE_TAP";
    public static final String LONG_PRESS = "LONG_PRESS";
    public static final String SWIPE_LEFT = "SWIPE_LEFT";
    public static final String SWIPE_RIGHT = "SWIPE_RIGHT";
    public static final String LANGUAGE = "LANGUAGE";

    public static void setLong(String str,long value){
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(str, value);
        prefsEditor.apply();
    }

    public static long getLong(String str, long defaultvalue) {
        return prefs.getLong(str, defaultvalue);
    }
}
