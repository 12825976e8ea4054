/*
 * Names a contact for display from its own data, with an object the caller passes as the second
 * choice.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomBuddy;

/** The name a contact is shown by. */
public class BuddyNameUtils {
    /** The contact's screen name, else the fallback's text, else its jid. */
    @NonNull
    public static String getBuddyDisplayName(@NonNull ZoomBuddy buddy, @Nullable Object fallback) {
        if (!StringUtils.isEmptyOrNull(buddy.getScreenName())) {
            return buddy.getScreenName();
        }
        // An empty screen name also falls through to here. The jid is used only when no fallback
        // is given, even if the fallback's text is empty.
        return fallback != null ? fallback.toString() : buddy.getJid();
    }
}
