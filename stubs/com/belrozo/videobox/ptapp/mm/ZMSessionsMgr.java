/*
 * Stand-in for the client engine's sessions manager (JNI bridge): the in-memory messenger keeps
 * its sessions' unread counts as messages come, so they are always ready.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

public class ZMSessionsMgr {
    private static final ZMSessionsMgr instance = new ZMSessionsMgr();

    @NonNull
    public static ZMSessionsMgr getInstance() {
        return instance;
    }

    public boolean isSessionUnreadCountReady() {
        return true;
    }
}
