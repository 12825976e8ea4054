/*
 * Stand-in for the client engine's deep-link manager (JNI bridge) of the in-memory messenger: it
 * makes links to a chat's messages and, once the client has set itself as the handler, reports
 * join requests to private channels through DeepLinkV2ManagerUI, on the main thread, after the call
 * that causes them. The calls marked "as the server would" post what a server would push.
 */
package com.belrozo.videobox.ptapp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class DeepLinkV2Manager {
    /** What the links it makes start with. */
    public static final String LINK_PREFIX = "https://videobox.example/launch/chat";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final ZoomMessenger messenger;
    private boolean notifyRequestHandlerSet;
    /** The join requests not yet handled, by their message id. */
    private final Map<String, IMProtos.GroupCallBackInfo> pendingRequests = new LinkedHashMap<>();

    DeepLinkV2Manager(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    private void fire(@NonNull Consumer<DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener> call) {
        mainHandler.post(() -> {
            for (DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener listener : DeepLinkV2ManagerUI.getInstance().getAllListeners()) {
                call.accept(listener);
            }
        });
    }

    /** The client handles join requests from now on: they are reported to the listeners. */
    public void setNotifyRequestHandler() {
        notifyRequestHandlerSet = true;
    }

    /**
     * Makes the link to the session's message sent at lastSendMsgTime (with the meeting's password,
     * if any) and answers with Notify_MakeLink; the request's id, or null for an unknown session.
     */
    @Nullable
    public String makeLink(@Nullable String sessionId, @Nullable String password, long lastSendMsgTime) {
        if (messenger.findSessionById(sessionId) == null) {
            return null;
        }
        String reqId = UUID.randomUUID().toString();
        Uri.Builder link = Uri.parse(LINK_PREFIX).buildUpon()
                .appendQueryParameter("sid", sessionId)
                .appendQueryParameter("t", String.valueOf(lastSendMsgTime));
        if (password != null && !password.isEmpty()) {
            link.appendQueryParameter("pwd", password);
        }
        String made = link.build().toString();
        fire(listener -> listener.Notify_MakeLink(reqId, made, 0));
        return reqId;
    }

    /** A link can be made to the message: the session has it, sent at that server time. */
    public boolean isLinkingEnable(@Nullable String sessionId, @Nullable String messageId, long serverTime) {
        ZoomChatSession session = messenger.findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        return message != null && message.getServerSideTime() == serverTime && message.getMessageType() == 0;
    }

    public boolean isZoomLink(@Nullable String url) {
        return url != null && url.startsWith(LINK_PREFIX);
    }

    @NonNull
    private IMProtos.BuddyUserInfo userInfo(@NonNull String jid) {
        ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
        return IMProtos.BuddyUserInfo.newBuilder().setJid(jid)
                .setDisplayName(buddy != null ? buddy.getScreenName() : jid).build();
    }

    /**
     * As the server would: the contact jid asks, through a link, to join the channel; reported as
     * Notify_JoinRequest(15). The request's message id, or null for an unknown channel or contact.
     */
    @Nullable
    public String postJoinRequest(@NonNull String groupId, @NonNull String jid) {
        if (messenger.getGroupById(groupId) == null || messenger.getBuddyWithJID(jid) == null) {
            return null;
        }
        long now = messenger.now();
        IMProtos.GroupCallBackInfo info = IMProtos.GroupCallBackInfo.newBuilder().setGroupID(groupId)
                .setMsgID(UUID.randomUUID().toString()).setActionOwner(userInfo(jid))
                .setTm(now / 1000).setTmServerside(now).setPrevMsgtime(0).build();
        pendingRequests.put(info.getMsgID(), info);
        if (notifyRequestHandlerSet) {
            fire(listener -> listener.Notify_JoinRequest(info, 15));
        }
        return info.getMsgID();
    }

    /** An admin (the chat's Approve) approved the request, so its user joins the channel (Update_JoinRequest(16)). */
    public boolean approveJoinRequest(@Nullable String msgId) {
        return handleJoinRequest(msgId, true);
    }

    /** An admin (the chat's Decline) declined the request (Update_JoinRequest(17)). */
    public boolean declineJoinRequest(@Nullable String msgId) {
        return handleJoinRequest(msgId, false);
    }

    private boolean handleJoinRequest(@Nullable String msgId, boolean approved) {
        IMProtos.GroupCallBackInfo info = msgId == null ? null : pendingRequests.remove(msgId);
        if (info == null) {
            return false;
        }
        ZoomGroup group = messenger.getGroupById(info.getGroupID());
        String jid = info.getActionOwner().getJid();
        if (approved && group != null && !group.memberJids.contains(jid)) {
            group.memberJids.add(jid);
            messenger.fire(listener -> listener.onGroupMembersChanged(info.getGroupID()));
        }
        long now = messenger.now();
        if (notifyRequestHandlerSet) {
            fire(listener -> listener.Update_JoinRequest(info.getGroupID(), info.getGroupID(), msgId, now / 1000, now,
                    true, !approved, approved ? 16 : 17, jid, info.getActionOwner().getDisplayName(), 0));
        }
        return true;
    }

    /**
     * As the server would: the contacts joined the channel through a link (Notify_JoinRequest(18),
     * with a new message id). False for an unknown channel.
     */
    public boolean addMembersByLink(@NonNull String groupId, @NonNull java.util.List<String> jids) {
        ZoomGroup group = messenger.getGroupById(groupId);
        if (group == null) {
            return false;
        }
        long now = messenger.now();
        IMProtos.GroupCallBackInfo.Builder builder = IMProtos.GroupCallBackInfo.newBuilder().setGroupID(groupId)
                .setMsgID(UUID.randomUUID().toString()).setActionOwner(userInfo(messenger.getMyself().getJid()))
                .setTm(now / 1000).setTmServerside(now).setPrevMsgtime(0);
        for (String jid : jids) {
            if (!group.memberJids.contains(jid)) {
                group.memberJids.add(jid);
            }
            builder.addBuddies(userInfo(jid));
        }
        IMProtos.GroupCallBackInfo added = builder.build();
        messenger.fire(listener -> listener.onGroupMembersChanged(groupId));
        if (notifyRequestHandlerSet) {
            fire(listener -> listener.Notify_JoinRequest(added, 18));
        }
        return true;
    }
}
