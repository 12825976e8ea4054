/*
 * Holds a message's display state as public fields, filled in one pass by fromZoomMessage from an
 * engine message and the messenger. refreshFrom builds a fresh item the same way and copies back
 * only the fields that change with edits and replies. The query methods either use the stored
 * fields or look the live message up again through the messenger, by session id and message id, on
 * every call.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.ZoomMessengerHelper;

/** A message as the client's lists show it: its chat, sender, text and display state. */
public class MMMessageItem {
    @Nullable
    public String sessionId;
    @Nullable
    public String messageId;
    public long serverSideTime;
    @Nullable
    public String fromJid;
    /** The message's XMPP guid (here its id) and its server time, named by a reply's comment info. */
    public String messageXmppId;
    public long messageTime;
    @Nullable
    public String fromScreenName;
    @Nullable
    public CharSequence message;
    @Nullable
    public String giphyId;
    public boolean hasPreview;
    @Nullable
    public String previewPath;
    public boolean isStarred;
    public boolean isRead;
    /** The row plays the sound animation. */
    public boolean soundAnimating;
    public boolean isReminderItem;
    public boolean isShownInReminders;
    public boolean isGroupMessage;
    public boolean isComeFromMe;
    /** The chat's contact, for a 1:1 chat. */
    @Nullable
    public ZmBuddyMetaInfo buddyMetaInfo;
    /** The thread's root item when this message is a reply. */
    @Nullable
    public MMMessageItem threadRoot;

    /** At most this many different emojis on one message. */
    public static final int MAX_REACTION_EMOJIS = 20;

    /** The message's state: 2 sent, 3 received, 4 failed to send, 1 a file being sent, 6 a GIF being sent, 7 sent encrypted. */
    public int messageState;
    /** What kind of message: 0 my text, 1 another's text, 4 / 5 my / another's image, 10 / 11 file, and the other kinds by number. */
    public int messageType;
    public boolean isE2E;
    /** The thread (its root message's id) this message is of: its own id for a root. */
    @Nullable
    public String threadId;
    public long threadTime;
    /** A thread's root: a message of the chat itself. */
    public boolean isThread;
    /** A reply in a thread. */
    public boolean isComment;
    public boolean isCommentSummary;
    /** How many replies a thread's root has. */
    public int commentsCount;
    @Nullable
    public String messageText;
    @Nullable
    public String customEmojiId;
    @Nullable
    public String stickerInfo;
    public boolean isReplyEnabled = true;
    @Nullable
    public String fileName;
    public boolean isFileDownloaded;
    @Nullable
    public String localFilePath;
    /** The message is in the input panel for editing. */
    public boolean isEditing;
    public boolean isEdited;
    @Nullable
    public String deepLinkMessageId;
    /** Who a meeting chat message went to: 0 everyone, 3 one attendee only. */
    public int chatTargetType;
    private boolean recalled;
    private boolean externalFile;

    /**
     * The sender's name is the contact's current one when the messenger knows the sender, else
     * the one the message came with.
     */
    @NonNull
    public static MMMessageItem fromZoomMessage(@NonNull ZoomMessage message, @NonNull String sessionId,
            @Nullable ZoomMessenger messenger, boolean isGroup, boolean isMyMsg, @Nullable Context context,
            @Nullable ZmBuddyMetaInfo buddyMetaInfo, @Nullable MMMessageItem threadRoot) {
        MMMessageItem item = new MMMessageItem();
        item.messageId = message.getMessageID();
        item.sessionId = sessionId;
        item.fromJid = message.getSenderID();
        item.messageXmppId = message.getMessageID();
        item.messageTime = message.getServerSideTime();
        ZoomBuddy sender = messenger != null ? messenger.getBuddyWithJID(message.getSenderID()) : null;
        item.fromScreenName = sender != null ? sender.getScreenName() : message.getSenderName();
        item.message = message.getBody();
        item.serverSideTime = message.getServerSideTime();
        item.isGroupMessage = isGroup;
        item.isComeFromMe = isMyMsg;
        item.buddyMetaInfo = buddyMetaInfo;
        item.threadRoot = threadRoot;
        item.messageText = message.getBody() == null ? null : message.getBody().toString();
        int kind = message.getContentType();
        // Content types 1, 5 and 6 map to 4, type 10 to 10 and all other types to 0, then 1 is
        // added for another's message. For example, type 5 from another gives 5, type 10 of mine
        // gives 10, and type 3 from another gives 1.
        item.messageType = (kind == 1 || kind == 5 || kind == 6 ? 4 : kind == 10 ? 10 : 0) + (isMyMsg ? 0 : 1);
        // A failed send takes priority over direction, so the state is 4 even when isMyMsg is
        // false; otherwise mine is 2 and another's is 3.
        item.messageState = message.isSendFailed() ? 4 : isMyMsg ? 2 : 3;
        // Only the last path segment is kept as the file name; the whole path is stored below as
        // localFilePath.
        item.fileName = message.getFilePath() == null ? null : new File(message.getFilePath()).getName();
        if (message.getFontStyte() != null) {
            // Every style item is checked, and each one with an emoji id overwrites the previous
            // one, so the id of the last such item is kept.
            for (ZMsgProtos.FontStyleItem style : message.getFontStyte().getItemList()) {
                if (style.hasEmojiId()) {
                    item.customEmojiId = style.getEmojiId();
                }
            }
        }
        item.isThread = message.isThread();
        item.isComment = message.isComment();
        // A root's thread is its own message id; any other message takes the engine's thread id.
        item.threadId = message.isThread() ? message.getMessageID() : message.getThreadID();
        item.threadTime = message.getServerSideTime();
        item.isEdited = message.isMessageEdited();
        // Only the presence of a receiver id is tested, not its value.
        item.chatTargetType = message.getReceiverID() != null ? 3 : 0;
        item.localFilePath = message.getFilePath();
        // Downloaded means a regular file exists at the path when the item is built; it is not
        // checked again later.
        item.isFileDownloaded = item.localFilePath != null && new File(item.localFilePath).isFile();
        ZoomChatSession session = messenger != null ? messenger.findSessionById(sessionId) : null;
        // Replies are counted only for a thread root whose session the messenger finds; otherwise
        // commentsCount stays 0.
        if (session != null && message.isThread()) {
            item.commentsCount = session.getCommentsOf(message.getMessageID()).size();
        }
        return item;
    }

    /** Reads the message's state from the engine again: its text and reactions. */
    public void refreshFrom(@NonNull ZoomMessage message, @Nullable ZoomMessenger messenger) {
        // A null sessionId is passed on as an empty string and the context as null. Only the text,
        // the edited flag and the reply count are copied back, so the state, type and file fields
        // keep their old values.
        MMMessageItem fresh = fromZoomMessage(message, sessionId == null ? "" : sessionId, messenger,
                isGroupMessage, isComeFromMe, null, buddyMetaInfo, threadRoot);
        this.message = fresh.message;
        this.messageText = fresh.messageText;
        this.isEdited = fresh.isEdited;
        this.commentsCount = fresh.commentsCount;
    }

    public boolean isRecalled() {
        return recalled;
    }

    /** Not yet on the server: it has no server time. */
    public boolean isTemporary() {
        // An item built from a message that has no server time yet reads as temporary, and stays
        // so until it is rebuilt.
        return serverSideTime == 0;
    }

    /** Files and images can be shared once sent or received. */
    public boolean isShareable() {
        // A failed send (state 4) or a file still being sent (state 1) is excluded even when it
        // has a file name.
        return fileName != null && (messageState == 2 || messageState == 3);
    }

    /** A file kept in a linked storage rather than the client's own. */
    public boolean isExternalFile() {
        return externalFile;
    }

    /** A sticker or custom emoji. */
    public boolean isEmojiMessage() {
        return customEmojiId != null || stickerInfo != null;
    }

    public boolean isSentByMe() {
        return isComeFromMe;
    }

    /** My own messages of the session, once on the server, can be deleted. */
    public boolean isDeletable(@Nullable String sessionId) {
        // The given session must match the item's own session; a null argument or a message not
        // yet on the server always returns false.
        return isComeFromMe && !isTemporary() && sessionId != null && sessionId.equals(this.sessionId);
    }

    public boolean isReactionLimitReached() {
        // Builds the full reaction list from the engine on every call, so the limit counts the
        // distinct emojis on the message now: 20 or more means the limit is reached.
        return getReactions().size() >= MAX_REACTION_EMOJIS;
    }

    /**
     * No link can be made to this message: the engine does not have it, or has it only as a local
     * system message.
     */
    public boolean isDeepLinkUnsupported() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        // A missing messenger, session or message gives true, and so does any message type other
        // than 0.
        return message == null || message.getMessageType() != 0;
    }

    /** The emoji reactions on the message as the engine has them now, each with its count. */
    @NonNull
    public List<ReactionItem> getReactions() {
        // An empty list comes back when the messenger, the session or the message cannot be found.
        List<ReactionItem> reactions = new ArrayList<>();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message != null) {
            for (String emoji : message.getReactionEmojis()) {
                List<String> jids = message.getReactionJids(emoji);
                // Each emoji's count is the number of jids that reacted with it, and the flag
                // tells whether my jid is among them: jids of another user and mine give a count
                // of 2 and true.
                reactions.add(new ReactionItem(emoji, jids.size(), jids.contains(messenger.getMyself().getJid())));
            }
        }
        return reactions;
    }
}
