/*
 * Decides whether a message may be reacted to.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMMessageItem;

/** Which messages take no reactions. */
public class ReactionChecker {
    /** Messages not yet on the server, recalled ones and the engine's notices. */
    public static boolean isBlocked(@Nullable MMMessageItem item) {
        // A null item is blocked as well, and the system-session test uses the item's session id.
        return item == null || item.serverSideTime == 0 || item.isRecalled()
                || SessionUtils.isSystemSession(item.sessionId);
    }
}
