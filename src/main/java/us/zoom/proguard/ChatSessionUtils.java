/*
 * Tells whether a session id equals the user's own jid, and answers false when the messenger or
 * the id is missing.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomMessenger;

public class ChatSessionUtils {
    /** My notes: the chat with myself, whose id is my own jid. */
    public static boolean isMyNotesSession(@Nullable String sessionId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && sessionId != null && sessionId.equals(messenger.getMyself().getJid());
    }
}
