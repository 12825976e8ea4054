/*
 * Removes a chat's posted notification, using the same tag and id it was posted with.
 */
package com.belrozo.videobox.util;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.Nullable;

/** The client's notifications: a chat's new-message notification is posted under its session id. */
public class NotificationMgr {
    /** The id a chat's notifications are posted under (with its session id as the tag). */
    public static final int CHAT_NOTIFICATION_ID = 10;

    public static void cancelSessionNotification(@Nullable Context context, @Nullable String sessionId) {
        // With a null context or session id there is nothing to look up, so it returns quietly.
        if (context == null || sessionId == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then nothing is cancelled.
        if (manager != null) {
            // Only the notification tagged with this session id is removed; other chats'
            // notifications stay.
            manager.cancel(sessionId, CHAT_NOTIFICATION_ID);
        }
    }
}
