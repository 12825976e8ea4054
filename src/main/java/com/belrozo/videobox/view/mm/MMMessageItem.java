package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;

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
        ZoomBuddy sender = messenger != null ? messenger.getBuddyWithJID(message.getSenderID()) : null;
        item.fromScreenName = sender != null ? sender.getScreenName() : message.getSenderName();
        item.message = message.getBody();
        item.serverSideTime = message.getServerSideTime();
        item.isGroupMessage = isGroup;
        item.isComeFromMe = isMyMsg;
        item.buddyMetaInfo = buddyMetaInfo;
        item.threadRoot = threadRoot;
        return item;
    }

    /**
     * No link can be made to this message: the engine does not have it, or has it only as a local
     * system message.
     */
    public boolean isDeepLinkUnsupported() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        return message == null || message.getMessageType() != 0;
    }

    /** The emoji reactions on the message as the engine has them now, each with its count. */
    @NonNull
    public List<ReactionItem> getReactions() {
        List<ReactionItem> reactions = new ArrayList<>();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message != null) {
            for (String emoji : message.getReactionEmojis()) {
                reactions.add(new ReactionItem(emoji, message.getReactionJids(emoji).size()));
            }
        }
        return reactions;
    }
}
