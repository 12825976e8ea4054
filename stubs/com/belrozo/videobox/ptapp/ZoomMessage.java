/*
 * Stand-in for the client engine's message object (JNI bridge): one message of a chat session of
 * the in-memory messenger.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ZoomMessage {
    @NonNull
    private final String messageId;
    @NonNull
    private final String senderJid;
    @NonNull
    private final String senderName;
    @Nullable
    String body;
    private final long serverSideTime;
    boolean starred;
    /** The thread's root message id for a reply; null for a message of the chat itself. */
    @Nullable
    String threadId;
    boolean edited;
    /** Who reacted with each emoji (by the emoji's key), in the order they came. */
    final Map<String, Set<String>> reactions = new LinkedHashMap<>();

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

    /** The thread's root message id for a reply; null for a message of the chat itself. */
    @Nullable
    public String getThreadID() {
        return threadId;
    }

    public boolean isThread() {
        return threadId == null;
    }

    public boolean isComment() {
        return threadId != null;
    }

    public boolean isMessageEdited() {
        return edited;
    }

    /** The emoji keys reacted with, each with who reacted (jids), in the order they came. */
    @NonNull
    public Map<String, Set<String>> getEmojiReactions() {
        Map<String, Set<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Set<String>> entry : reactions.entrySet()) {
            copy.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
        }
        return copy;
    }
}
