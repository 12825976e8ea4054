/*
 * Stand-in for the client engine's chat session object (JNI bridge): a 1:1 or group chat of the
 * in-memory messenger, with its messages in the order they came and its unread count.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoomChatSession {
    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final String sessionId;
    private final boolean group;
    @NonNull
    final List<ZoomMessage> messages = new ArrayList<>();
    int unreadMessageCount;
    /** The server time up to which I have read the session. */
    long readedMsgTime;
    final Set<String> markedUnreadMessageIds = new HashSet<>();
    @Nullable
    String pinnedMessageId;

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

    public long getReadedMsgTime() {
        return readedMsgTime;
    }

    /** Reads the session up to its last message: no unread messages are left. */
    public boolean markAllMessagesAsRead() {
        ZoomMessage last = getLastMessage();
        readedMsgTime = last == null ? readedMsgTime : last.getServerSideTime();
        unreadMessageCount = 0;
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    /** The replies to a thread (its root message's id), in the order they came. */
    @NonNull
    public List<ZoomMessage> getCommentsOf(@Nullable String threadId) {
        List<ZoomMessage> comments = new ArrayList<>();
        for (ZoomMessage message : messages) {
            if (threadId != null && threadId.equals(message.threadId)) {
                comments.add(message);
            }
        }
        return comments;
    }

    /** Marks a message unread (or read again); false when the session has no such message. */
    public boolean markMessageAsUnread(@Nullable String messageId, boolean unread) {
        if (getMessageById(messageId) == null) {
            return false;
        }
        if (unread) {
            markedUnreadMessageIds.add(messageId);
        } else {
            markedUnreadMessageIds.remove(messageId);
        }
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    public boolean isMessageMarkUnread(@Nullable String messageId) {
        return markedUnreadMessageIds.contains(messageId);
    }

    public int getMarkedUnreadMessageCount() {
        return markedUnreadMessageIds.size();
    }

    /** Pins a message at the session's top (one at a time), or unpins it with null. */
    public boolean pinMessage(@Nullable String messageId) {
        if (messageId != null && getMessageById(messageId) == null) {
            return false;
        }
        pinnedMessageId = messageId;
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    @Nullable
    public String getPinnedMessageId() {
        return pinnedMessageId;
    }

    /** Edits the text of a message of mine; false for another's message or an unknown one. */
    public boolean editMessage(@Nullable String messageId, @NonNull String text) {
        ZoomMessage message = getMessageById(messageId);
        if (message == null || !message.getSenderID().equals(messenger.getMyself().getJid())) {
            return false;
        }
        message.body = text;
        message.edited = true;
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    /**
     * Sends my failed message again (it fails again when the network was set to fail the next
     * send); fires onChatSessionUpdated. False for a message that did not fail.
     */
    public boolean resendMessage(@Nullable String messageId) {
        ZoomMessage message = getMessageById(messageId);
        if (message == null || !message.sendFailed) {
            return false;
        }
        message.sendFailed = messenger.takeSendFailure();
        messenger.fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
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
     * message with that id. No listener is told: the client that adds it tells its own screens.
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
        return true;
    }

    @NonNull
    private ZoomMessage localMessage(@NonNull String messageId, @NonNull String senderJid, @Nullable String text,
            long serverTime, int messageType) {
        ZoomBuddy sender = messenger.getBuddyWithJID(senderJid);
        return new ZoomMessage(messageId, senderJid, sender != null ? sender.getScreenName() : senderJid, text,
                serverTime, messageType);
    }

    /**
     * Edits the text of a message of mine, found by its XMPP guid, with its new mentions and style
     * items; false for another's or an unknown message.
     */
    public boolean editMessageByXMPPGuid(@NonNull CharSequence text, @Nullable String guid, @Nullable String sessionId,
            boolean isEditing, boolean isE2E, @Nullable String e2eFakeBody, @NonNull List<ZMsgProtos.AtInfoItem> atInfoItems,
            boolean mentionAll, @NonNull List<ZMsgProtos.FontStyleItem> keptStyleItems,
            @NonNull List<ZMsgProtos.FontStyleItem> styleItems) {
        ZoomMessage message = getMessageByXMPPGuid(guid);
        if (message == null || !editMessage(guid, text.toString())) {
            return false;
        }
        message.atInfoList = atInfoItems.isEmpty() ? null
                : ZMsgProtos.AtInfoList.newBuilder().addAllAtInfoItem(atInfoItems).build();
        List<ZMsgProtos.FontStyleItem> items = new ArrayList<>(styleItems);
        items.addAll(keptStyleItems);
        message.fontStyle = items.isEmpty() ? null : ZMsgProtos.FontStyle.newBuilder().addAllItem(items).build();
        return true;
    }

    /** The same edit; a message with web previews drops them when hasWebPreview is false. */
    public boolean editMessageByXMPPGuid(@NonNull CharSequence text, @Nullable String guid, @Nullable String sessionId,
            boolean isEditing, boolean isE2E, @Nullable String e2eFakeBody, @NonNull List<ZMsgProtos.AtInfoItem> atInfoItems,
            boolean mentionAll, @NonNull List<ZMsgProtos.FontStyleItem> keptStyleItems,
            @NonNull List<ZMsgProtos.FontStyleItem> styleItems, boolean hasWebPreview) {
        ZoomMessage message = getMessageByXMPPGuid(guid);
        if (!editMessageByXMPPGuid(text, guid, sessionId, isEditing, isE2E, e2eFakeBody, atInfoItems, mentionAll,
                keptStyleItems, styleItems)) {
            return false;
        }
        if (!hasWebPreview) {
            message.appPreviews.clear();
        }
        return true;
    }
}
