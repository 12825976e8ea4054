/*
 * Stand-in for the client engine's chat session object (JNI bridge): a 1:1 or group chat of the
 * in-memory messenger, with its messages in the order they came and its unread count.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomChatSession {
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final String sessionId;
    private final boolean group;
    @NonNull
    final List<ZoomMessage> messages = new ArrayList<>();
    int unreadMessageCount;

    ZoomChatSession(@NonNull ZoomMessenger messenger, @NonNull String sessionId, boolean group) {
        this.messenger = messenger;
        this.sessionId = sessionId;
        this.group = group;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    public boolean isGroup() {
        return group;
    }

    @Nullable
    public ZoomGroup getSessionGroup() {
        return group ? messenger.getGroupById(sessionId) : null;
    }

    @Nullable
    public ZoomBuddy getSessionBuddy() {
        return group ? null : messenger.getBuddyWithJID(sessionId);
    }

    public int getMessageCount() {
        return messages.size();
    }

    @Nullable
    public ZoomMessage getMessageAt(int index) {
        return index >= 0 && index < messages.size() ? messages.get(index) : null;
    }

    @Nullable
    public ZoomMessage getMessageById(@Nullable String messageId) {
        for (ZoomMessage message : messages) {
            if (message.getMessageID().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    @Nullable
    public ZoomMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The message whose XMPP guid this is (here a message's guid is its id). */
    @Nullable
    public ZoomMessage getMessageByXMPPGuid(@Nullable String guid) {
        return getMessageById(guid);
    }

    /** The message sent at that server time; searchLocal is accepted (all messages are local here). */
    @Nullable
    public ZoomMessage getMessageByServerTime(long serverTime, boolean searchLocal) {
        for (ZoomMessage message : messages) {
            if (message.getServerSideTime() == serverTime) {
                return message;
            }
        }
        return null;
    }

    /** Messages here carry no files: nothing to download, false. */
    public boolean checkAutoDownloadForMessage(@Nullable String messageId) {
        return false;
    }

    /** Messages here carry no preview attachments: nothing to download, false. */
    public boolean downloadPreviewAttachmentForMessage(@Nullable String messageId) {
        return false;
    }

    public boolean starMessage(@Nullable String messageId) {
        return starMessage(messageId, true);
    }

    /** Unstars a starred message. */
    public boolean discardStarMessageForStarred(@Nullable String messageId) {
        return starMessage(messageId, false);
    }

    /** Stars or unstars a message of this session; false when the session has no such message. */
    public boolean starMessage(@Nullable String messageId, boolean star) {
        ZoomMessage message = getMessageById(messageId);
        if (message == null) {
            return false;
        }
        message.starred = star;
        messenger.fire(listener -> listener.onStarredMessagesChanged());
        return true;
    }

    /**
     * Adds a local system message of that type (not sent; the server does not know it) from
     * senderJid, in the order of the messages' server times. False when the session already has a
     * message with that id.
     */
    public boolean insertLocalMessage(@NonNull String messageId, @NonNull String senderJid, @Nullable String text,
            long serverTime, int messageType) {
        if (getMessageById(messageId) != null) {
            return false;
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getServerSideTime() > serverTime) {
            index--;
        }
        messages.add(index, localMessage(messageId, senderJid, text, serverTime, messageType));
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    /**
     * Puts a local system message of that type in place of the message with that id, keeping its
     * place; false when the session has no such message.
     */
    public boolean replaceLocalMessage(@NonNull String messageId, @NonNull String senderJid, @Nullable String text,
            long serverTime, int messageType) {
        ZoomMessage old = getMessageById(messageId);
        if (old == null) {
            return false;
        }
        messages.set(messages.indexOf(old), localMessage(messageId, senderJid, text, serverTime, messageType));
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    @NonNull
    private ZoomMessage localMessage(@NonNull String messageId, @NonNull String senderJid, @Nullable String text,
            long serverTime, int messageType) {
        ZoomBuddy sender = messenger.getBuddyWithJID(senderJid);
        return new ZoomMessage(messageId, senderJid, sender != null ? sender.getScreenName() : senderJid, text,
                serverTime, messageType);
    }
}
