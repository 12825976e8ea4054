/*
 * Stand-in for the client engine's group action object (JNI bridge): what was done to a group (its
 * action type), by whom, and whether I am among the members it names, as the messenger reports it
 * to onGroupAction.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

public class GroupAction {
    /** The group's properties (name, description, classification, kind) were changed. */
    public static final int ACTION_TYPE_MODIFY_PROPERTY = 5;

    private final int actionType;
    @NonNull
    private final String groupId;
    @NonNull
    private final String actionOwnerId;
    private final boolean meInBuddies;

    public GroupAction(int actionType, @NonNull String groupId, @NonNull String actionOwnerId, boolean meInBuddies) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.actionOwnerId = actionOwnerId;
        this.meInBuddies = meInBuddies;
    }

    public int getActionType() {
        return actionType;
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

    public boolean isMeInBuddies() {
        return meInBuddies;
    }
}
