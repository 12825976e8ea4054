/*
 * Stand-in for the client's native meeting engine's user object (JNI bridge): one user of the
 * meeting ConfMeeting keeps.
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class CmmUser {
    private final long nodeId;
    @NonNull
    private final String userId;
    @NonNull
    private final String screenName;
    @NonNull
    private final String zoomJid;

    CmmUser(long nodeId, @NonNull String userId, @NonNull String screenName, @NonNull String zoomJid) {
        this.nodeId = nodeId;
        this.userId = userId;
        this.screenName = screenName;
        this.zoomJid = zoomJid;
    }

    /** The user's node in the meeting, which chat messages are addressed to. */
    public long getNodeId() {
        return nodeId;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }

    /** The user's jid in the messenger. */
    @NonNull
    public String getUserZoomJid() {
        return zoomJid;
    }
}
