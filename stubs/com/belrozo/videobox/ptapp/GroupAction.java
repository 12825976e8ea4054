/*
 * Stand-in for the client engine's group action object (JNI bridge): what was done to a group
 * (its action type) and whether I am among the members it names.
 */
package com.belrozo.videobox.ptapp;

public class GroupAction {
    private final int actionType;
    private final boolean meInBuddies;

    public GroupAction(int actionType, boolean meInBuddies) {
        this.actionType = actionType;
        this.meInBuddies = meInBuddies;
    }

    public int getActionType() {
        return actionType;
    }

    public boolean isMeInBuddies() {
        return meInBuddies;
    }
}
