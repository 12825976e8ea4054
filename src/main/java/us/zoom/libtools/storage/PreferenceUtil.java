package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import us.zoom.libtools.ZmBaseApplication;

/** The client's own settings, kept in its SharedPreferences. */
public class PreferenceUtil {
    private static final String PREFERENCES = "zm_preferences";

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean readBooleanValue(@NonNull String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    private static SharedPreferences preferences() {
        return ZmBaseApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
