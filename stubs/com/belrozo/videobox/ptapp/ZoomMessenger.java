/*
 * Stand-in for the client engine's messenger (JNI bridge): one in-memory messenger holding myself,
 * contacts, groups with their members, chat sessions with their messages, and the chat
 * classifications. The client's calls read and change that state; the calls marked "as the server
 * would" add what a server would push, for tests and tries. Events reach the UI through
 * ZoomMessengerUIListenerMgr, on the main thread, after the call that causes them.
 */
package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class ZoomMessenger {
    /** onGroupAction's code for a change that I may not make: the group is not mine. */
    public static final int GROUP_ACTION_ERROR_NO_PERMISSION = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private ZoomBuddy myself = new ZoomBuddy("me@xmpp.videobox", "Me", false);
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    private final List<IMProtos.ChatClassificationInfo> classifications = new ArrayList<>();

    ZoomMessenger() {
        buddies.put(myself.getJid(), myself);
    }

    /** Runs the call on each registered UI listener, on the main thread, after the current call. */
    void fire(@NonNull Consumer<IZoomMessengerUIListener> call) {
        mainHandler.post(() -> {
            for (IZoomMessengerUIListener listener : ZoomMessengerUIListenerMgr.getInstance().getAllListeners()) {
                call.accept(listener);
            }
        });
    }

    @NonNull
    public ZoomBuddy getMyself() {
        return myself;
    }

    @Nullable
    public ZoomBuddy getBuddyWithJID(@Nullable String jid) {
        return jid == null ? null : buddies.get(jid);
    }

    @Nullable
    public ZoomGroup getGroupById(@Nullable String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** The session with that id, opened for a known contact or group when there is none yet. */
    @Nullable
    public ZoomChatSession getSessionById(@Nullable String sessionId) {
        ZoomChatSession session = findSessionById(sessionId);
        if (session == null && sessionId != null && (groups.containsKey(sessionId) || buddies.containsKey(sessionId))) {
            session = new ZoomChatSession(this, sessionId, groups.containsKey(sessionId));
            sessions.put(sessionId, session);
        }
        return session;
    }

    /** The session with that id, only when it exists. */
    @Nullable
    public ZoomChatSession findSessionById(@Nullable String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public int getChatSessionCount() {
        return sessions.size();
    }

    @Nullable
    public ZoomChatSession getChatSessionAt(int index) {
        if (index < 0 || index >= sessions.size()) {
            return null;
        }
        return new ArrayList<>(sessions.values()).get(index);
    }

    /** How many messages of all sessions are starred. */
    public int getStarredMessageCount() {
        int count = 0;
        for (ZoomChatSession session : sessions.values()) {
            for (ZoomMessage message : session.messages) {
                if (message.starred) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Removes members from a group that I own; myself and non-members are left. Fires
     * onGroupMembersChanged; false when the group is unknown or not mine to change.
     */
    public boolean removeBuddyFromGroup(@Nullable String groupId, @NonNull List<String> jids) {
        ZoomGroup group = getGroupById(groupId);
        if (group == null || !group.isGroupOperatorable()) {
            return false;
        }
        for (String jid : jids) {
            if (!myself.getJid().equals(jid)) {
                group.memberJids.remove(jid);
            }
        }
        fire(listener -> listener.onGroupMembersChanged(groupId));
        return true;
    }

    /** Whether a channel (a group that is not a group chat) already has that name, in any case. */
    public boolean checkChannelNameExists(@Nullable String name) {
        for (ZoomGroup group : groups.values()) {
            if (!group.muc && group.groupName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a group's new properties: for a group I own, stores the set name, description,
     * classification and group-chat flag and fires onGroupAction(0, ...); for another's group
     * fires onGroupAction(GROUP_ACTION_ERROR_NO_PERMISSION, ...). False (nothing sent) when the
     * group is unknown.
     */
    public boolean modifyGroupProperty(@Nullable String groupId, @NonNull IMProtos.zGroupProperty property) {
        ZoomGroup group = getGroupById(groupId);
        if (group == null) {
            return false;
        }
        GroupAction action = new GroupAction(group.getGroupID(), myself.getJid());
        if (!group.isGroupOperatorable()) {
            fire(listener -> listener.onGroupAction(GROUP_ACTION_ERROR_NO_PERMISSION, action, null));
            return true;
        }
        if (property.hasName()) {
            group.groupName = property.getName();
        }
        if (property.hasDesc()) {
            group.groupDesc = property.getDesc();
        }
        if (property.hasClassificationID()) {
            group.classificationId = property.getClassificationID();
        }
        if (property.hasIsMuc()) {
            group.muc = property.getIsMuc();
        }
        fire(listener -> listener.onGroupAction(0, action, null));
        return true;
    }

    /** As the server would: signs me in under that jid and name. */
    @NonNull
    public ZoomBuddy setMyself(@NonNull String jid, @NonNull String screenName) {
        buddies.remove(myself.getJid());
        myself = new ZoomBuddy(jid, screenName, false);
        buddies.put(jid, myself);
        return myself;
    }

    /** As the server would: a contact (a robot when robot is set). */
    @NonNull
    public ZoomBuddy addBuddy(@NonNull String jid, @NonNull String screenName, boolean robot) {
        ZoomBuddy buddy = new ZoomBuddy(jid, screenName, robot);
        buddies.put(jid, buddy);
        return buddy;
    }

    /** As the server would: a group owned by ownerJid, with me, the owner and the given members. */
    @NonNull
    public ZoomGroup addGroup(@NonNull String groupId, @NonNull String name, @NonNull String ownerJid,
            @NonNull List<String> memberJids) {
        ZoomGroup group = new ZoomGroup(this, groupId, name, ownerJid);
        group.memberJids.add(myself.getJid());
        for (String jid : memberJids) {
            if (!group.memberJids.contains(jid)) {
                group.memberJids.add(jid);
            }
        }
        if (!group.memberJids.contains(ownerJid)) {
            group.memberJids.add(ownerJid);
        }
        groups.put(groupId, group);
        return group;
    }

    /** As the server would: a channel, added as addGroup adds a group chat. */
    @NonNull
    public ZoomGroup addChannel(@NonNull String groupId, @NonNull String name, @NonNull String ownerJid,
            @NonNull List<String> memberJids) {
        ZoomGroup channel = addGroup(groupId, name, ownerJid, memberJids);
        channel.muc = false;
        return channel;
    }

    /**
     * As the server would: a message from senderJid in a session (a group's id or, for a 1:1 chat,
     * the other contact's jid). A message from another user counts as unread. Fires
     * onChatSessionUpdated; null when the session is neither a known group nor a contact.
     */
    @Nullable
    public ZoomMessage receiveMessage(@NonNull String sessionId, @NonNull String senderJid,
            @NonNull String text, long serverTime) {
        ZoomChatSession session = getSessionById(sessionId);
        ZoomBuddy sender = getBuddyWithJID(senderJid);
        if (session == null || sender == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage(UUID.randomUUID().toString(), senderJid,
                sender.getScreenName(), text, serverTime);
        session.messages.add(message);
        if (sender != myself) {
            session.unreadMessageCount++;
        }
        fire(listener -> listener.onChatSessionUpdated(sessionId));
        return message;
    }

    @NonNull
    public List<IMProtos.ChatClassificationInfo> getClassifications() {
        return new ArrayList<>(classifications);
    }

    /** The fetch's answer, as the server would give it (ChatClassificationManager asks for it). */
    public void fireFetchClassificationsResult(@NonNull IMProtos.ChatClassificationListInfo result) {
        fire(listener -> listener.Indicate_FetchChatClassificationsResult(result));
    }

    /** As the server would: a chat classification the account offers (type 1 is the default label). */
    public void addClassification(@NonNull String id, @NonNull String name, int type) {
        classifications.add(IMProtos.ChatClassificationInfo.newBuilder().setId(id).setName(name).setType(type).build());
    }
}
