/*
 * Holds one meeting chat receiver's name, ids and role, and is Serializable with a fixed
 * serialVersionUID.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

import java.io.Serializable;

/** Who a meeting chat message goes to: one attendee, or (nodeId 0) the default receivers. */
public class ConfChatAttendeeItem implements Serializable {
    /**
     * Fixed, so stored copies of this class still match it until its fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    @Nullable
    public String name;
    /** The attendee's jid in the messenger; null for the default receivers. */
    @Nullable
    public String jid;
    public long nodeId;
    @Nullable
    public String userId;
    /** The attendee's role; -1 for the default receivers. */
    public int role;

    public ConfChatAttendeeItem(@Nullable String name, @Nullable String jid, long nodeId, @Nullable String userId,
            int role) {
        this.name = name;
        this.jid = jid;
        this.nodeId = nodeId;
        this.userId = userId;
        this.role = role;
    }

    /**
     * Copies the user's values once; later changes to the CmmUser are not reflected here.
     */
    public ConfChatAttendeeItem(@NonNull CmmUser user) {
        // role is always 0 here; only the other constructor can set another role, such as -1.
        this(user.getScreenName(), user.getUserZoomJid(), user.getNodeId(), user.getUserId(), 0);
    }
}
