/*
 * Reads a flag from the app's private preferences file; a missing key reads as false, so the badge
 * shows until something writes true under KEY_HIDE_UNREAD_BADGE.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

/** The app's own settings. */
public class ZmAppUtils {
    public static final String PREFS = "zm_app_settings";
    public static final String KEY_HIDE_UNREAD_BADGE = "hide_unread_badge";

    /** The user chose not to see unread counts on the chat's back button. */
    public static boolean shouldHideUnreadBadge(@NonNull Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_HIDE_UNREAD_BADGE, false);
    }
}
