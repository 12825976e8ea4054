/*
 * Stand-in for the client engine's contact object (JNI bridge): a contact the in-memory messenger
 * holds.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

public class ZoomBuddy {
    @NonNull
    private final String jid;
    @NonNull
    private final String screenName;
    private final boolean robot;
    boolean blockedByIB;

    ZoomBuddy(@NonNull String jid, @NonNull String screenName, boolean robot) {
        this.jid = jid;
        this.screenName = screenName;
        this.robot = robot;
    }

    @NonNull
    public String getJid() {
        return jid;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }

    public boolean isRobot() {
        return robot;
    }

    /** An information barrier keeps me from chatting with this contact. */
    public boolean isIMBlockedByIB() {
        return blockedByIB;
    }
}
