/*
 * Stand-in for the client engine's message object (JNI bridge): one message of a chat session of
 * the in-memory messenger.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomMessage {
    @NonNull
    private final String messageId;
    @NonNull
    private final String senderJid;
    @NonNull
    private final String senderName;
    @Nullable
    private final String body;
    private final long serverSideTime;
    boolean starred;

    ZoomMessage(@NonNull String messageId, @NonNull String senderJid, @NonNull String senderName,
            @Nullable String body, long serverSideTime) {
        this.messageId = messageId;
        this.senderJid = senderJid;
        this.senderName = senderName;
        this.body = body;
        this.serverSideTime = serverSideTime;
    }

    @NonNull
    public String getMessageID() {
        return messageId;
    }

    @NonNull
    public String getSenderID() {
        return senderJid;
    }

    @NonNull
    public String getSenderName() {
        return senderName;
    }

    @Nullable
    public CharSequence getBody() {
        return body;
    }

    public long getServerSideTime() {
        return serverSideTime;
    }

    public boolean isStarred() {
        return starred;
    }
}
