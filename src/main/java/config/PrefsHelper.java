/*
 * Gives static int reads from the app's default SharedPreferences; init must run once before
 * getInt, which otherwise fails on the null field.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's default SharedPreferences; init must run first.
 */
public class PrefsHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context outlives any activity that calls init, so no screen is held by
        // the static field.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getInt(String key, int defaultValue) {
        // Returns defaultValue when the key is absent.
        return preferences.getInt(key, defaultValue);
    }
}
