/*
 * Stand-in for the client's native meeting engine's status sync (JNI bridge): this user's muted
 * meeting chat, kept by ConfMeeting.
 */
package com.belrozo.videobox.util.zmurl;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ConfMeeting;

public class StatusSync {
    private static final StatusSync instance = new StatusSync();

    @NonNull
    public static StatusSync getInstance() {
        return instance;
    }

    public boolean isMuted() {
        return ConfMeeting.getInstance().isChatMuted();
    }

    public void setMuted(boolean muted) {
        ConfMeeting.getInstance().setChatMuted(muted);
    }
}
