/*
 * Stand-in for the client engine's group object (JNI bridge): a group chat of the in-memory
 * messenger, with its members in the order they joined.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomGroup {
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final String groupId;
    @NonNull
    private final String groupName;
    @NonNull
    private final String ownerJid;
    @NonNull
    final List<String> memberJids = new ArrayList<>();

    ZoomGroup(@NonNull ZoomMessenger messenger, @NonNull String groupId, @NonNull String groupName,
            @NonNull String ownerJid) {
        this.messenger = messenger;
        this.groupId = groupId;
        this.groupName = groupName;
        this.ownerJid = ownerJid;
    }

    @NonNull
    public String getGroupID() {
        return groupId;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    @NonNull
    public String getGroupOwner() {
        return ownerJid;
    }

    /** Whether I may change the members: I own the group. */
    public boolean isGroupOperatorable() {
        return ownerJid.equals(messenger.getMyself().getJid());
    }

    public int getBuddyCount() {
        return memberJids.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        if (index < 0 || index >= memberJids.size()) {
            return null;
        }
        return messenger.getBuddyWithJID(memberJids.get(index));
    }
}
