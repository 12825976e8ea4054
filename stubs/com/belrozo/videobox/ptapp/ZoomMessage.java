/*
 * Stand-in for the client engine's message object (JNI bridge): one message of a chat session of
 * the in-memory messenger.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    /** 0 for a message a user sent; else the kind of local system message (a deep-link action's 29 to 32). */
    private final int messageType;
    boolean starred;
    /** The thread's root message id for a reply; null for a message of the chat itself. */
    @Nullable
    String threadId;
    boolean edited;
    /** My message that the network failed to send; resendMessage sends it again. */
    boolean sendFailed;
    /** A meeting chat message sent to one attendee only: that attendee's jid; null for everyone. */
    @Nullable
    String receiverJid;
    /** A sent message's kind (0 text, 1/5/6 an image, 10 a file, 17 text with attachments). */
    int contentType;
    @Nullable
    String filePath;
    @Nullable
    ZMsgProtos.FontStyle fontStyle;
    @Nullable
    ZMsgProtos.AtInfoList atInfoList;
    final List<ZMsgProtos.ChatAppMessagePreviewV2> appPreviews = new ArrayList<>();
    /** The emoji reactions in the order they were first given, each with who gave it. */
    final Map<String, List<String>> reactions = new LinkedHashMap<>();

    ZoomMessage(@NonNull String messageId, @NonNull String senderJid, @NonNull String senderName,
            @Nullable String body, long serverSideTime) {
        this(messageId, senderJid, senderName, body, serverSideTime, 0);
    }

    ZoomMessage(@NonNull String messageId, @NonNull String senderJid, @NonNull String senderName,
            @Nullable String body, long serverSideTime, int messageType) {
        this.messageType = messageType;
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

    /** My message's send failed (the network lost it); it stays in the session until resent or deleted. */
    public boolean isSendFailed() {
        return sendFailed;
    }

    public int getMessageType() {
        return messageType;
    }

    /** The emojis that users reacted with, in the order first given. */
    @NonNull
    public List<String> getReactionEmojis() {
        return new ArrayList<>(reactions.keySet());
    }

    /** Who reacted with the emoji, in order; empty for an emoji nobody gave. */
    @NonNull
    public List<String> getReactionJids(@Nullable String emoji) {
        List<String> jids = reactions.get(emoji);
        return jids == null ? new ArrayList<>() : new ArrayList<>(jids);
    }

    /** The one attendee a meeting chat message was sent to; null when sent to everyone. */
    @Nullable
    public String getReceiverID() {
        return receiverJid;
    }

    /** A sent message's kind (0 text, 1/5/6 an image, 10 a file, 17 text with attachments). */
    public int getContentType() {
        return contentType;
    }

    /** The file a file or image message carries; null for text. */
    @Nullable
    public String getFilePath() {
        return filePath;
    }

    /** The message's style runs and attachments (the engine's own spelling). */
    @Nullable
    public ZMsgProtos.FontStyle getFontStyte() {
        return fontStyle;
    }

    /** The message's @mentions; null when it has none. */
    @Nullable
    public ZMsgProtos.AtInfoList getAtInfoList() {
        return atInfoList;
    }

    public int getAppPreviewCardCount() {
        return appPreviews.size();
    }
}
