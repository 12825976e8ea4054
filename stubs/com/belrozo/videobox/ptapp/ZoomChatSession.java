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
}
