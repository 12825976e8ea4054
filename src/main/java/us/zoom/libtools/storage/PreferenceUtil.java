/*
 * Reads and writes booleans in one private preferences file reached through the application
 * context; before the application exists, writes are dropped and reads give the default.
 */
package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.libtools.ZmBaseApplication;

/** The client's own settings, kept in the app's shared preferences. */
public class PreferenceUtil {
    private static final String NAME = "zm_preferences";

    @Nullable
    private static SharedPreferences prefs() {
        Context context = ZmBaseApplication.getAppContext();
        // Null before ZmBaseApplication.onCreate has run; both callers below check for it.
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk in the background, and the new value is readable at once.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean readBooleanValue(@NonNull String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        // Without a context the caller's default comes back, as for a missing key.
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }
}
