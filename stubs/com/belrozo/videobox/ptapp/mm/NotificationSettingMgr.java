/*
 * Stand-in for the client engine's notification settings (JNI bridge): the muted sessions, in
 * memory.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public class NotificationSettingMgr {
    private final Set<String> mutedSessions = new HashSet<>();

    public boolean isMutedSession(@Nullable String sessionId) {
        return mutedSessions.contains(sessionId);
    }

    /** Mutes or unmutes a session's notifications. */
    public void setMutedSession(@NonNull String sessionId, boolean muted) {
        if (muted) {
            mutedSessions.add(sessionId);
        } else {
            mutedSessions.remove(sessionId);
        }
    }
}
