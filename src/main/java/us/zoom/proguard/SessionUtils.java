/*
 * Classifies a chat session id by its prefix.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/** What kind of chat session an id names. */
public class SessionUtils {
    /** The engine's own notices session (its id starts with "system"). */
    public static boolean isSystemSession(@Nullable String sessionId) {
        // Case-sensitive, and null is never a system session; for example, "System1" does not
        // match.
        return sessionId != null && sessionId.startsWith("system");
    }
}
