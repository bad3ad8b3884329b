/*
 * Writes a single boolean preference through edit().apply(), which updates memory at once and
 * saves to disk in the background. setBoolean and putFlag both just call putBoolean.
 */
package app.prefs;

import android.content.SharedPreferences;

/** Stores one preference value at once (apply). */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }

    public static void putFlag(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }
}
