/*
 * Stand-in for the meeting engine's green room (a backstage before the meeting; part of the
 * client's native meeting engine): whether this user is in it.
 */
package com.belrozo.videobox.confapp.gr;

import androidx.annotation.NonNull;

public class GRMgr {
    private static final GRMgr instance = new GRMgr();

    private boolean inGR;

    @NonNull
    public static GRMgr getInstance() {
        return instance;
    }

    public boolean isInGR() {
        return inGR;
    }

    /** The meeting moves this user into or out of the green room. */
    public void setInGR(boolean inGR) {
        this.inGR = inGR;
    }
}
