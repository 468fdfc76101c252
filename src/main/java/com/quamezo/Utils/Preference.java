/*
 * Reads and writes single string or int values in the app's private SharedPreferences file, named
 * by Common.pref_name. Each accessor calls openPref to load the static field, uses it, then sets
 * it back to null, so the field holds a value only between those steps. Writes use commit, which
 * saves synchronously before returning.
 */
package com.quamezo.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Preference {

    private static SharedPreferences sharedPreferences;

    public static void openPref(Context context) {
        try {
            sharedPreferences = context.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE);

        } catch (Exception e) {
        }
    }

    public static String getValue(Context context, String key, String defaultValue) {
        openPref(context);
        String value = "";
        try {

            // If this read throws, the initial empty value is returned rather than defaultValue.
            value = sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
        }
        sharedPreferences = null;
        return value;
    }

    public static int getValue(Context context, String key, int defaultValue) {
        openPref(context);
        // Unlike in the string getter, a failure here is not caught and reaches the caller.
        int value = sharedPreferences.getInt(key, defaultValue);
        sharedPreferences = null;
        return value;
    }

    public static void setValue(Context context, String key, String value) {
        openPref(context);
        try {
            sharedPreferences = context.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    public static void setValue(Context context, String key, int value) {
        openPref(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    public static void clearPref(Context context) {
        try {
            sharedPreferences = context.getSharedPreferences("XylemBluetooth", Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        // Clears every key in the file named by the literal above, which is opened directly, and
        // leaves the static field set afterwards.
        sharedPreferences.edit().clear().commit();
    }
}
