/*
 * Composes a reminder notification's body from the message content and an optional note.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** The text of a reminder's notification. */
public class ReminderNotificationHelper {
    /** The message's text, under the reminder's note when it has one. */
    @NonNull
    public static String buildBody(@Nullable String content, @Nullable String note, @NonNull Context context) {
        String text = content == null ? "" : content;
        // A null or whitespace-only note counts as absent and leaves just the content, which null
        // turns into an empty string.
        if (note == null || note.trim().isEmpty()) {
            return text;
        }
        // The note is the format's first argument and the content its second.
        return context.getString(R.string.zm_mm_reminders_notification_body_285622, note, text);
    }
}
