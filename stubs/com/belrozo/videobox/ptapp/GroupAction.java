/*
 * Stand-in for the client engine's group action (JNI bridge): what was done to a group, and by whom,
 * as the messenger reports it to onGroupAction.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

public class GroupAction {
    @NonNull
    private final String groupId;
    @NonNull
    private final String actionOwnerId;

    GroupAction(@NonNull String groupId, @NonNull String actionOwnerId) {
        this.groupId = groupId;
        this.actionOwnerId = actionOwnerId;
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

    /** The jid of the user who performed the action. */
    @NonNull
    public String getActionOwnerId() {
        return actionOwnerId;
    }
}
