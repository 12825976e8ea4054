/*
 * Stand-in for the client engine's messenger (JNI bridge): one in-memory messenger holding myself,
 * contacts, groups with their members, chat sessions with their messages, the chat
 * classifications, the reminders on messages, the compose shortcuts with the chat apps' shortcuts,
 * the files shared in sessions (its file content manager), the linked file storages and the
 * account's settings. The client's calls read and change that state; the calls marked "as the server
 * would" add what a server would push, for tests and tries. Events reach the UI through
 * ZoomMessengerUIListenerMgr, on the main thread, after the call that causes them.
 */
package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMeeting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.mm.MentionGroupMgr;
import com.belrozo.videobox.ptapp.mm.SendMessageParamBean;

public class ZoomMessenger {
    /** onGroupAction's code for a change that I may not make: the group is not mine. */
    public static final int GROUP_ACTION_ERROR_NO_PERMISSION = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The engine's clock: the wall clock when the messenger started, moved on by the main thread's
     * clock since (SystemClock), which also times the reminders' coming due.
     */
    private final long startWallTime = System.currentTimeMillis();
    private final long startElapsedTime = SystemClock.elapsedRealtime();
    @NonNull
    private ZoomBuddy myself = new ZoomBuddy("me@xmpp.videobox", "Me", false);
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    private final List<IMProtos.ChatClassificationInfo> classifications = new ArrayList<>();
    /** The reminders, by session and server time; their timeout is worked out when read. */
    private final Map<String, IMProtos.ReminderInfo> reminders = new LinkedHashMap<>();
    /** What comes due when, by the same key. */
    private final Map<String, Runnable> reminderTimers = new LinkedHashMap<>();
    private int reminderUnreadCount;
    private boolean reminderEnabled = true;

    /** The account's compose shortcuts as the server gives them; null until it gives any. */
    @Nullable
    private IMProtos.ChatAppsCustomizedComposeShortcuts defaultComposeShortcuts;
    /** The user's order and visibility of them; null while the user keeps the default. */
    @Nullable
    private IMProtos.ChatAppsCustomizedComposeShortcuts customizedComposeShortcuts;
    private final Map<String, ZMsgProtos.OneChatAppShortcuts> chatAppShortcuts = new LinkedHashMap<>();
    // the account's settings, as the server gives them
    private boolean restrictedMode;
    private boolean chatAppsShortcutsEnabled = true;
    private boolean showAppsInReplyBox = true;
    private boolean externalFeatureEnabled = true;
    private boolean videoMessageEnabled = true;
    private boolean advancedShortcutEnabled = true;
    private final Set<String> blockedFileExtensions = new HashSet<>();
    private boolean customShareEnabled;
    private int imSettingEditOption;
    /** How long chats (index 0) and my notes (index 1) are kept; null while the account keeps them for ever. */
    @Nullable
    private final IMProtos.StorageTimeInterval[] storageTimeIntervals = new IMProtos.StorageTimeInterval[2];
    @NonNull
    private final MMFileContentMgr fileContentMgr = new MMFileContentMgr(this);
    private boolean deepLinkEnabled = true;
    /** The contacts I blocked. */
    private final Set<String> blockedJids = new HashSet<>();
    @NonNull
    private final DeepLinkV2Manager deepLinkManager = new DeepLinkV2Manager(this);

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
        GroupAction action = new GroupAction(GroupAction.ACTION_TYPE_MODIFY_PROPERTY, group.getGroupID(), myself.getJid(), false);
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

    /** The message is starred (the message named by its session and server time). */
    public boolean isStarMessage(@Nullable String sessionId, long serverTime) {
        ZoomChatSession session = findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageByServerTime(serverTime, true);
        return message != null && message.starred;
    }

    /** The message is starred (the message named by its session and id). */
    public boolean isStarMessage(@Nullable String sessionId, @Nullable String messageId) {
        ZoomChatSession session = findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        return message != null && message.starred;
    }

    /** The engine downloads no GIFs here: nothing to start, false. */
    public boolean checkGiphyAutoDownload(@NonNull Context context, @Nullable String sessionId,
            @Nullable String giphyId, boolean force) {
        return false;
    }

    private static String reminderKey(@Nullable String sessionId, long serverTime) {
        return sessionId + "/" + serverTime;
    }

    /** The engine's time now (ms since the epoch). */
    public long now() {
        return startWallTime + SystemClock.elapsedRealtime() - startElapsedTime;
    }

    /** The reminder as of now: its timeout counts the seconds left until it comes due. */
    @NonNull
    private IMProtos.ReminderInfo current(@NonNull IMProtos.ReminderInfo info) {
        long left = info.getExpiry() - now();
        return info.toBuilder().setTimeout((int) Math.floorDiv(left, 1000L)).build();
    }

    /** Whether the account lets the user set reminders. */
    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    /** As the server would: the account's reminder setting. */
    public void setReminderEnabled(boolean enabled) {
        reminderEnabled = enabled;
    }

    @NonNull
    public List<IMProtos.ReminderInfo> getReminders() {
        List<IMProtos.ReminderInfo> list = new ArrayList<>();
        for (IMProtos.ReminderInfo info : reminders.values()) {
            list.add(current(info));
        }
        return list;
    }

    @Nullable
    public IMProtos.ReminderInfo getReminder(@Nullable String sessionId, long serverTime) {
        IMProtos.ReminderInfo info = reminders.get(reminderKey(sessionId, serverTime));
        return info == null ? null : current(info);
    }

    /** Reminders that came due and were not yet looked at. */
    public int getReminderUnreadCount() {
        return reminderUnreadCount;
    }

    /**
     * Sets (or moves) the reminder on the message at serverTime of the session, due timeout
     * seconds from now. Fires Notify_SetReminder (event 1 set, 2 edited, 3 rescheduled once past).
     * 0 when set; 1 when reminders are off, 2 when the session is unknown.
     */
    public int setReminder(@Nullable String sessionId, long serverTime, int timeout, @Nullable String note) {
        if (!reminderEnabled) {
            return 1;
        }
        ZoomChatSession session = getSessionById(sessionId);
        if (session == null) {
            return 2;
        }
        String key = reminderKey(sessionId, serverTime);
        IMProtos.ReminderInfo old = reminders.get(key);
        int event = old == null ? 1 : old.getExpiry() > now() ? 2 : 3;
        ZoomMessage message = session.getMessageByServerTime(serverTime, true);
        IMProtos.ReminderInfo.Builder builder = IMProtos.ReminderInfo.newBuilder()
                .setSession(sessionId).setSvrTime(serverTime)
                .setMessageStatus(message == null ? 0 : 1)
                .setExpiry(now() + timeout * 1000L)
                .setNote(note == null ? "" : note);
        if (message != null) {
            builder.setMsgId(message.getMessageID());
        }
        IMProtos.ReminderInfo info = builder.build();
        reminders.put(key, info);
        Runnable oldTimer = reminderTimers.remove(key);
        if (oldTimer != null) {
            mainHandler.removeCallbacks(oldTimer);
        }
        Runnable timer = () -> {
            reminderTimers.remove(key);
            reminderUnreadCount++;
            int unread = reminderUnreadCount;
            fire(listener -> listener.Notify_ReminderExpire(current(info)));
            fire(listener -> listener.Notify_ReminderUpdateUnread(unread));
        };
        reminderTimers.put(key, timer);
        mainHandler.postDelayed(timer, Math.max(0L, info.getExpiry() - now()));
        IMProtos.ReminderInfo set = current(info);
        fire(listener -> listener.Notify_SetReminder(set, event, false));
        return 0;
    }

    /** Closes the reminder; fires Notify_CloseReminder. False when there is none. */
    public boolean removeReminder(@Nullable String sessionId, long serverTime) {
        String key = reminderKey(sessionId, serverTime);
        IMProtos.ReminderInfo info = reminders.remove(key);
        if (info == null) {
            return false;
        }
        Runnable timer = reminderTimers.remove(key);
        if (timer != null) {
            mainHandler.removeCallbacks(timer);
        }
        IMProtos.ReminderInfo closed = current(info);
        fire(listener -> listener.Notify_CloseReminder(closed, true));
        return true;
    }

    /**
     * Fetches the messages of reminders not yet synced: status 1 when the session has the message,
     * 10 when it has not. Fires Notify_SyncReminderMessages for each session it synced.
     */
    public void syncReminders() {
        for (Map.Entry<String, IMProtos.ReminderInfo> entry : reminders.entrySet()) {
            IMProtos.ReminderInfo info = entry.getValue();
            if (info.getMessageStatus() != 0) {
                continue;
            }
            ZoomChatSession session = findSessionById(info.getSession());
            ZoomMessage message = session == null ? null : session.getMessageByServerTime(info.getSvrTime(), true);
            IMProtos.ReminderInfo.Builder builder = info.toBuilder().setMessageStatus(message == null ? 10 : 1);
            if (message != null) {
                builder.setMsgId(message.getMessageID());
            }
            entry.setValue(builder.build());
            String sessionId = info.getSession();
            fire(listener -> listener.Notify_SyncReminderMessages(sessionId));
        }
    }

    /** As the server would: the sender deleted the message, so the session no longer has it. */
    public boolean deleteMessage(@Nullable String sessionId, @Nullable String messageId) {
        ZoomChatSession session = findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null) {
            return false;
        }
        session.messages.remove(message);
        fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    /**
     * As the server would: an information barrier now keeps me from chatting with these contacts.
     * Fires indicate_BuddyBlockedByIB.
     */
    public void blockBuddiesByIB(@NonNull List<String> jids) {
        for (String jid : jids) {
            ZoomBuddy buddy = getBuddyWithJID(jid);
            if (buddy != null) {
                buddy.blockedByIB = true;
            }
        }
        List<String> blocked = new ArrayList<>(jids);
        fire(listener -> listener.indicate_BuddyBlockedByIB(blocked));
    }

    /** The compose shortcuts in the user's order, else the account's default; null when there are none. */
    @Nullable
    public IMProtos.ChatAppsCustomizedComposeShortcuts getCustomizedComposeShortcuts() {
        return customizedComposeShortcuts != null ? customizedComposeShortcuts : defaultComposeShortcuts;
    }

    /**
     * Keeps the order and visibility it is given as the user's and fires notifyComposeShortcutRefresh
     * (event 0) for all sessions (an empty session id); false without a request id.
     */
    public boolean updateCustomizedComposeShortcutsConfig(
            @NonNull IMProtos.ChatAppsCustomizedComposeShortcuts config, @Nullable String requestId) {
        if (requestId == null || requestId.isEmpty()) {
            return false;
        }
        customizedComposeShortcuts = config;
        fire(listener -> listener.notifyComposeShortcutRefresh("", 0));
        return true;
    }

    /** Drops the user's order and visibility, back to the account's default, and fires as an update does. */
    public boolean resetCustomizedComposeShortcutsConfig() {
        customizedComposeShortcuts = null;
        fire(listener -> listener.notifyComposeShortcutRefresh("", 0));
        return true;
    }

    /** The shortcuts of the chat app whose robot has that jid; null for another jid. */
    @Nullable
    public ZMsgProtos.OneChatAppShortcuts getOneChatAppShortcutFromJID(@Nullable String robotJid) {
        return robotJid == null ? null : chatAppShortcuts.get(robotJid);
    }

    /** As the server would: a shortcut at the end of the account's default compose shortcuts. */
    public void addDefaultComposeShortcut(@NonNull String shortcutId, boolean internal) {
        IMProtos.ChatAppsCustomizedComposeShortcuts.Builder builder = defaultComposeShortcuts == null
                ? IMProtos.ChatAppsCustomizedComposeShortcuts.newBuilder() : defaultComposeShortcuts.toBuilder();
        defaultComposeShortcuts = builder.addCustomizedComposeShortcuts(IMProtos.CustomizedComposeShortcutItem.newBuilder()
                .setShortcutId(shortcutId).setIsHide(false).setIsInternal(internal)).build();
    }

    /** As the server would: a chat app installed for me, with shortcuts, whose robot has that jid. */
    public void addChatAppShortcuts(@NonNull String robotJid, @NonNull String robotName) {
        chatAppShortcuts.put(robotJid, ZMsgProtos.OneChatAppShortcuts.newBuilder()
                .setRobotJid(robotJid).setRobotName(robotName).build());
    }

    public boolean isRestrictedMode() {
        return restrictedMode;
    }

    public boolean isChatAppsShortcutsEnabled() {
        return chatAppsShortcutsEnabled;
    }

    public boolean isShowAppsInReplyBox() {
        return showAppsInReplyBox;
    }

    public boolean isExternalFeatureEnabled() {
        return externalFeatureEnabled;
    }

    public boolean isVideoMessageEnabled() {
        return videoMessageEnabled;
    }

    public boolean isAdvancedShortcutEnabled() {
        return advancedShortcutEnabled;
    }

    /**
     * As the server would: the account's settings. Restricted mode limits what may be sent; the
     * others turn on chat apps' compose shortcuts, apps in the reply box, chats with external
     * users, video messages and the advanced shortcuts.
     */
    public void setAccountSettings(boolean restrictedMode, boolean chatAppsShortcutsEnabled,
            boolean showAppsInReplyBox, boolean externalFeatureEnabled, boolean videoMessageEnabled,
            boolean advancedShortcutEnabled) {
        this.restrictedMode = restrictedMode;
        this.chatAppsShortcutsEnabled = chatAppsShortcutsEnabled;
        this.showAppsInReplyBox = showAppsInReplyBox;
        this.externalFeatureEnabled = externalFeatureEnabled;
        this.videoMessageEnabled = videoMessageEnabled;
        this.advancedShortcutEnabled = advancedShortcutEnabled;
    }

    /** The sessions' shared files, images and whiteboards. */
    @NonNull
    public MMFileContentMgr getFileContentMgr() {
        return fileContentMgr;
    }

    /** Whether the account shares files through its own share screen rather than the plain one. */
    public boolean isCustomShareEnabled() {
        return customShareEnabled;
    }

    /** As the server would: the account's share setting. */
    public void setCustomShareEnabled(boolean enabled) {
        customShareEnabled = enabled;
    }

    /** How long my notes (myNotes) or other chats are kept; null when they are kept for ever. */
    @Nullable
    public IMProtos.StorageTimeInterval getStorageTimeInterval(boolean myNotes) {
        return storageTimeIntervals[myNotes ? 1 : 0];
    }

    /** 1 when the user may change the retention in the settings, 0 when only the admin may. */
    public int editIMSettingGetOption() {
        return imSettingEditOption;
    }

    /** As the server would: the account keeps my notes (myNotes) or other chats that long; editOption as editIMSettingGetOption. */
    public void setStorageTimeInterval(boolean myNotes, int year, int month, int day, int editOption) {
        storageTimeIntervals[myNotes ? 1 : 0] = IMProtos.StorageTimeInterval.newBuilder()
                .setYear(year).setMonth(month).setDay(day).build();
        imSettingEditOption = editOption;
    }

    /** The file extensions (lower case, without the dot) that the account does not let be sent. */
    @NonNull
    public Set<String> getBlockedFileExtensions() {
        return new HashSet<>(blockedFileExtensions);
    }

    /** As the server would: the account stops files with that extension ("mp4") from being sent. */
    public void blockFileExtension(@NonNull String extension) {
        blockedFileExtensions.add(extension);
    }

    // linked third-party file storages, by session: the root folder, the files, signed in or not
    private final Map<String, String> storageRoots = new LinkedHashMap<>();
    private final Map<String, String> cachedStorageRoots = new LinkedHashMap<>();
    private final Map<String, List<String>> storageFiles = new LinkedHashMap<>();
    private final Set<String> authorizedStorages = new HashSet<>();
    /** Each storage's files and folders by node id (a file added without a name has none here). */
    private final Map<String, Map<String, PTAppProtos.FileStorageNodeInfo>> storageNodes = new LinkedHashMap<>();

    /** 0 when the group's files are the client's own, 1 when they live in a linked storage. */
    public int groupFileStorageType(@Nullable String groupId) {
        return storageRoots.containsKey(groupId) ? 1 : 0;
    }

    public boolean hasLinkedFileStorage() {
        return !storageRoots.isEmpty();
    }

    @Nullable
    public String getStorageRoot(@NonNull String sessionId) {
        return storageRoots.get(sessionId);
    }

    @Nullable
    public String getCachedStorageRoot(@NonNull String sessionId) {
        return cachedStorageRoots.get(sessionId);
    }

    public void cacheStorageRoot(@NonNull String sessionId, @NonNull String rootNodeId) {
        cachedStorageRoots.put(sessionId, rootNodeId);
    }

    public boolean isFileStorageAuthorized(@NonNull String sessionId) {
        return authorizedStorages.contains(sessionId);
    }

    /** Takes a file out of the session's storage; false when it has no such file. */
    public boolean deleteStorageFile(@NonNull String sessionId, @NonNull String nodeId) {
        List<String> files = storageFiles.get(sessionId);
        Map<String, PTAppProtos.FileStorageNodeInfo> nodes = storageNodes.get(sessionId);
        if (nodes != null) {
            nodes.remove(nodeId);
        }
        return files != null && files.remove(nodeId);
    }

    /** The files and folders in a folder of the session's storage, folders first, each by name; null for an unknown folder. */
    @Nullable
    public List<PTAppProtos.FileStorageNodeInfo> listStorageFolder(@NonNull String sessionId, @NonNull String folderId) {
        Map<String, PTAppProtos.FileStorageNodeInfo> nodes = storageNodes.get(sessionId);
        if (nodes == null || (!folderId.equals(storageRoots.get(sessionId)) && !nodes.containsKey(folderId))) {
            return null;
        }
        List<PTAppProtos.FileStorageNodeInfo> children = new ArrayList<>();
        for (PTAppProtos.FileStorageNodeInfo node : nodes.values()) {
            if (node.getParentId().equals(folderId)) {
                children.add(node);
            }
        }
        children.sort((a, b) -> a.getIsFolder() != b.getIsFolder() ? (a.getIsFolder() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        return children;
    }

    /** As the server would: the group's files live in a linked storage with that root folder. */
    public void linkFileStorage(@NonNull String groupId, @NonNull String rootNodeId) {
        storageRoots.put(groupId, rootNodeId);
        storageFiles.put(groupId, new ArrayList<>());
        storageNodes.put(groupId, new LinkedHashMap<>());
    }

    /** As the server would: a file in the group's linked storage. */
    public void addStorageFile(@NonNull String groupId, @NonNull String nodeId) {
        List<String> files = storageFiles.get(groupId);
        if (files != null) {
            files.add(nodeId);
        }
    }

    /** As the server would: a named file (or, with folder set, a folder) in a folder (parentId) of the group's linked storage. */
    public void addStorageNode(@NonNull String groupId, @NonNull String nodeId, @NonNull String name,
            @NonNull String parentId, boolean folder) {
        Map<String, PTAppProtos.FileStorageNodeInfo> nodes = storageNodes.get(groupId);
        if (nodes == null) {
            return;
        }
        nodes.put(nodeId, PTAppProtos.FileStorageNodeInfo.newBuilder().setNodeId(nodeId).setName(name)
                .setIsFolder(folder).setParentId(parentId).setLocationLink("/view/" + nodeId).build());
        if (!folder) {
            addStorageFile(groupId, nodeId);
        }
    }

    /** As the storage would once the user signed in to it: tells the file-storage listeners. */
    public void authorizeFileStorage(@NonNull String sessionId) {
        authorizedStorages.add(sessionId);
        PTAppProtos.FileStorageAuthResult result = PTAppProtos.FileStorageAuthResult.newBuilder()
                .setResult(true).setSessionId(sessionId).build();
        mainHandler.post(() -> {
            for (EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener listener
                    : EmbeddedFileIntegrationUICallback.getInstance().getAllListeners()) {
                listener.onAuthResult(result);
            }
        });
    }

    // the chat screen's engine calls
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider(this);
    private final List<ZMsgProtos.OneChatAppShortcuts> chatAppMessageShortcuts = new ArrayList<>();
    /** Where the chat apps' message shortcuts were last opened: session, thread and its time. */
    @Nullable
    private String[] chatAppContext;
    private boolean copyAllowed = true;

    @NonNull
    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    /** Another device of mine took over the connection; never here. */
    public boolean isStreamConflict() {
        return false;
    }

    public boolean isConnectionGood() {
        return true;
    }

    @NonNull
    public DeepLinkV2Manager getDeepLinkManager() {
        return deepLinkManager;
    }

    /** Whether the account lets links to chats and messages be made and opened. */
    public boolean isDeepLinkEnabled() {
        return deepLinkEnabled;
    }

    /** As the server would: the account's deep-link setting. */
    public void setDeepLinkEnabled(boolean enabled) {
        deepLinkEnabled = enabled;
    }

    /** Blocks or unblocks a contact. */
    public void blockUser(@NonNull String jid, boolean block) {
        if (block) {
            blockedJids.add(jid);
        } else {
            blockedJids.remove(jid);
        }
    }

    /** Channel admins may not delete others' messages here. */
    public boolean IsEnableChannelAdminDeleteMsg() {
        return false;
    }

    /** End-to-end encryption: 0 off for my chats (2 would be on for all). */
    public int e2eGetMyOption() {
        return 0;
    }

    public boolean e2eGetCanEditMessage() {
        return true;
    }

    /** 1 when messages may be copied, else 0. */
    public int msgCopyGetOption() {
        return copyAllowed ? 1 : 0;
    }

    /** As the server would: whether the account lets messages be copied. */
    public void setCopyAllowed(boolean allowed) {
        copyAllowed = allowed;
    }

    /** 1 when files and text may be downloaded and shared. */
    public int getFileAndTextMsgOption() {
        return 1;
    }

    public boolean isCodeSnippetDisabled() {
        return false;
    }

    /** 1 when chat search is on, 2 when chat is off for the account. */
    public int imChatGetOption() {
        return 1;
    }

    /** The chat apps' shortcuts for a message's menu; null when no chat app offers any. */
    @Nullable
    public ZMsgProtos.ChatAppsMessageShortcuts getChatAppMessageShortcuts() {
        if (chatAppMessageShortcuts.isEmpty()) {
            return null;
        }
        return ZMsgProtos.ChatAppsMessageShortcuts.newBuilder().addAllMessageShortcuts(chatAppMessageShortcuts).build();
    }

    /** As the server would: a chat app's shortcut offered on messages' menus. */
    public void addChatAppMessageShortcut(@NonNull String robotJid, @NonNull ZMsgProtos.OneChatAppShortcut shortcut) {
        for (int i = 0; i < chatAppMessageShortcuts.size(); i++) {
            if (chatAppMessageShortcuts.get(i).getRobotJid().equals(robotJid)) {
                chatAppMessageShortcuts.set(i, chatAppMessageShortcuts.get(i).toBuilder().addShortcuts(shortcut).build());
                return;
            }
        }
        chatAppMessageShortcuts.add(ZMsgProtos.OneChatAppShortcuts.newBuilder().setRobotJid(robotJid).addShortcuts(shortcut).build());
    }

    /** Keeps which message the chat apps' shortcuts are opened on. */
    public void setChatAppContext(@Nullable String sessionId, @Nullable String threadId, long threadTime) {
        chatAppContext = new String[]{sessionId, threadId, String.valueOf(threadTime)};
    }

    /** The session, thread id and thread time (as text) of setChatAppContext; null before. */
    @Nullable
    public String[] getChatAppContext() {
        return chatAppContext;
    }

    /** Large buddy groups need presence asked for; none are large here. */
    public boolean isAnyBuddyGroupLarge() {
        return false;
    }

    /** Presence is not reported here: nothing to subscribe to. */
    public void subBuddyTempPresence(@NonNull List<String> jids) {
    }

    /** The unread messages of all sessions. */
    public int getTotalUnreadMessageCountBySetting() {
        int count = 0;
        for (ZoomChatSession session : sessions.values()) {
            count += session.unreadMessageCount;
        }
        return count;
    }

    /** Contact requests waiting for me; none come here. */
    public int getUnreadRequestCount() {
        return 0;
    }

    public int getTotalMarkedUnreadMsgCount() {
        int count = 0;
        for (ZoomChatSession session : sessions.values()) {
            count += session.getMarkedUnreadMessageCount();
        }
        return count;
    }

    /**
     * A notice in a group's chat, from no one, at time (seconds); fires onChatSessionUpdated.
     * Null when the group is unknown.
     */
    @Nullable
    public String insertSystemMessage(@Nullable String groupId, @Nullable String senderJid, @NonNull String text,
            long time, boolean unread, int messageType, @Nullable String threadId) {
        ZoomChatSession session = getSessionById(groupId);
        if (session == null || getGroupById(groupId) == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage(UUID.randomUUID().toString(), "", "", text, time * 1000);
        message.threadId = threadId;
        session.messages.add(message);
        if (messageType == 63) {
            getGroupById(groupId).pmcSysMsgInserted = true;
        }
        fire(listener -> listener.onChatSessionUpdated(groupId));
        return message.getMessageID();
    }

    /** The chat classification with that id; null for an unknown one. */
    @Nullable
    public IMProtos.ChatClassificationInfo getClassificationLevel(@Nullable String id) {
        for (IMProtos.ChatClassificationInfo info : classifications) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /** Deletes a session with its messages; fires onChatSessionUpdated. */
    public boolean deleteSession(@Nullable String sessionId) {
        if (sessions.remove(sessionId) == null) {
            return false;
        }
        fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    /**
     * As the server would: a reply from senderJid in the thread of the session's message threadId;
     * fires onChatSessionUpdated. Null when the session, sender or thread is unknown.
     */
    @Nullable
    public ZoomMessage receiveReply(@NonNull String sessionId, @NonNull String threadId, @NonNull String senderJid,
            @NonNull String text, long serverTime) {
        ZoomChatSession session = getSessionById(sessionId);
        ZoomBuddy sender = getBuddyWithJID(senderJid);
        if (session == null || sender == null || session.getMessageById(threadId) == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage(UUID.randomUUID().toString(), senderJid,
                sender.getScreenName(), text, serverTime);
        message.threadId = threadId;
        session.messages.add(message);
        fire(listener -> listener.onChatSessionUpdated(sessionId));
        return message;
    }

    public boolean blockUserIsBlocked(@Nullable String jid) {
        return jid != null && blockedJids.contains(jid);
    }

    /**
     * As the server would: the contact jid reacted to the session's message with the emoji (another
     * reaction with the same emoji counts once). Fires onChatSessionUpdated; false for an unknown
     * message.
     */
    public boolean addReaction(@Nullable String sessionId, @Nullable String messageId, @NonNull String emoji,
            @NonNull String jid) {
        ZoomChatSession session = findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null) {
            return false;
        }
        List<String> jids = message.reactions.computeIfAbsent(emoji, key -> new ArrayList<>());
        if (!jids.contains(jid)) {
            jids.add(jid);
        }
        fire(listener -> listener.onChatSessionUpdated(sessionId));
        return true;
    }

    // ---- a meeting's chat: its session is a group of this messenger, named by ConfMeeting

    /** As the server would: a meeting's persistent chat, a group as addGroup adds it, marked as the meeting's. */
    @NonNull
    public ZoomGroup addPMCGroup(@NonNull String groupId, @NonNull String name, @NonNull String ownerJid,
            @NonNull List<String> memberJids) {
        ZoomGroup group = addGroup(groupId, name, ownerJid, memberJids);
        group.pmcGroup = true;
        return group;
    }

    /** The chat session of the meeting I am in; null outside a meeting. */
    @Nullable
    public String getSeesionID() {
        return ConfMeeting.getInstance().getChatSessionId();
    }

    /** The team chat channel of the meeting I am in; null when it has none. */
    @Nullable
    public String getZoomMeetPMCChannelID() {
        return ConfMeeting.getInstance().getTeamChatChannelId();
    }

    /** The meeting's user id of the attendee with this jid; null when no attendee has it. */
    @Nullable
    public String getZoomMeetUserId(@Nullable String jid) {
        return ConfMeeting.getInstance().getUserIdByJid(jid);
    }

    /**
     * Asks whether I belong to the team chat group of the request; the answer (that group and
     * whether I am its member) comes through onPMCCheckInTeamChatResult after the call.
     */
    public boolean isPmcUserRelevantTeamChat(@NonNull ZMsgProtos.PMCCheckInTeamChatReqParam param) {
        String groupId = param.getGroupId();
        ZoomGroup group = getGroupById(groupId);
        ZMsgProtos.PMCCheckInTeamChatRespResult result = ZMsgProtos.PMCCheckInTeamChatRespResult.newBuilder()
                .setGroupId(groupId)
                .setIsBelongTo(group != null && group.amIInGroup())
                .build();
        fire(listener -> listener.onPMCCheckInTeamChatResult(result));
        return true;
    }

    /** Tells the listeners that the meeting's team chat changed. */
    public void notifyPMCTeamChatUpdated(@Nullable String groupId) {
        ZMsgProtos.PMCTeamChatUpdatedInfo info = ZMsgProtos.PMCTeamChatUpdatedInfo.newBuilder()
                .setSessionId(groupId == null ? "" : groupId).build();
        fire(listener -> listener.onPMCTeamChatUpdated(info));
    }

    /**
     * Sends my text to a meeting's chat session, to everyone or (receiverJid) to that attendee only;
     * fires onChatSessionUpdated. The message's id, or null for an unknown session.
     */
    @Nullable
    public String sendMeetingChatMessage(@Nullable String sessionId, @NonNull String text, @Nullable String receiverJid) {
        ZoomChatSession session = getSessionById(sessionId);
        if (session == null) {
            return null;
        }
        ZoomMessage message = new ZoomMessage(UUID.randomUUID().toString(), myself.getJid(), myself.getScreenName(),
                text, now());
        message.receiverJid = receiverJid;
        session.messages.add(message);
        fire(listener -> listener.onChatSessionUpdated(session.getSessionId()));
        return message.getMessageID();
    }

    // the chat input's engine calls: sending, mention groups, DLP policies, giphy, file stores
    @NonNull
    private final MentionGroupMgr mentionGroupMgr = new MentionGroupMgr();
    private boolean mentionGroupsEnabled = true;
    private final List<IMProtos.DlpPolicy> dlpPolicies = new ArrayList<>();
    private final List<IMProtos.DlpPolicyEvent> dlpEvents = new ArrayList<>();
    @Nullable
    private IMProtos.RobotCommand lastUsedRobotCommand;
    /** The giphy searches asked for, as "sessionId:keyword"; the hot list once the server gave it. */
    private final List<String> giphyRequests = new ArrayList<>();
    @Nullable
    private List<String> hotGiphyInfo;
    private final List<IMProtos.FileIntegrationData> fileIntegrations = new ArrayList<>();
    @NonNull
    private final EmbeddedFileIntegrationMgr embeddedFileIntegrationMgr = new EmbeddedFileIntegrationMgr(this);
    private boolean failNextSend;
    private final List<String> savedEmojis = new ArrayList<>();

    /**
     * Sends a message of mine into its session (a reply goes into the thread its comment info
     * names) and answers its id, marked failed after failNextSend; a sent file goes into the chat's files
     * too; fires onChatSessionUpdated.
     * Null for an unknown session.
     */
    @Nullable
    public String sendMessage(@NonNull SendMessageParamBean param, boolean addToSendingQueue) {
        ZoomChatSession session = getSessionById(param.getSessionID());
        if (session == null) {
            return null;
        }
        String body = param.getBody();
        if (body == null && param.getFile() != null) {
            body = new java.io.File(param.getFile()).getName();
        }
        ZoomMessage message = new ZoomMessage(UUID.randomUUID().toString(), myself.getJid(),
                myself.getScreenName(), body, now());
        message.contentType = param.getMsgType();
        message.filePath = param.getFile();
        message.fontStyle = param.getFontStyle();
        message.atInfoList = param.getAtInfoList();
        message.appPreviews.addAll(param.getChatAppMsgPreviews());
        message.sendFailed = takeSendFailure();
        if (param.getCommentInfo() != null && param.getCommentInfo().hasThrId()) {
            message.threadId = param.getCommentInfo().getThrId();
        }
        session.messages.add(message);
        String sessionId = session.getSessionId();
        if (param.getFile() != null) { // the chat's files get it too: a picture (type 5) among the images, mine, on this device
            fileContentMgr.addFile(sessionId, UUID.randomUUID().toString(), new java.io.File(param.getFile()).getName(),
                    myself.getJid(), param.getMsgType() == 5 ? ZoomFile.KIND_IMAGE : ZoomFile.KIND_FILE,
                    message.getServerSideTime(), message.getMessageID(), param.getFile());
        }
        fire(listener -> listener.onChatSessionUpdated(sessionId));
        return message.getMessageID();
    }

    /** As the network would: the next send (or resend) of a message of mine fails; the message stays, marked failed. */
    public void failNextSend() {
        failNextSend = true;
    }

    /** Whether this send fails (once, after failNextSend). */
    boolean takeSendFailure() {
        boolean fail = failNextSend;
        failNextSend = false;
        return fail;
    }

    /** Adds a sticker's or custom emoji's id to my saved emojis (once); false for none. */
    public boolean saveEmoji(@Nullable String emojiId) {
        if (emojiId == null || emojiId.isEmpty()) {
            return false;
        }
        if (!savedEmojis.contains(emojiId)) {
            savedEmojis.add(emojiId);
        }
        return true;
    }

    /** My saved emojis' ids, in the order saved. */
    @NonNull
    public List<String> getSavedEmojis() {
        return new ArrayList<>(savedEmojis);
    }

    @NonNull
    public MentionGroupMgr getMentionGroupMgr() {
        return mentionGroupMgr;
    }

    public boolean isEnableMentionGroups() {
        return mentionGroupsEnabled;
    }

    /** As the server would: the account's DLP policy, checked against each message sent. */
    public void addDlpPolicy(@NonNull IMProtos.DlpPolicy policy) {
        dlpPolicies.add(policy);
    }

    /** The first policy with a keyword that the text holds (case-insensitive); result false when none. */
    @NonNull
    public IMProtos.DlpPolicyCheckResult checkDlpPolicy(@Nullable String text) {
        String lower = text == null ? "" : text.toLowerCase(java.util.Locale.ROOT);
        for (IMProtos.DlpPolicy policy : dlpPolicies) {
            for (String keyword : policy.getKeywordsList()) {
                if (!keyword.isEmpty() && lower.contains(keyword.toLowerCase(java.util.Locale.ROOT))) {
                    return IMProtos.DlpPolicyCheckResult.newBuilder().setResult(true).setPolicy(policy)
                            .setContent(text).setKeyword(keyword).build();
                }
            }
        }
        return IMProtos.DlpPolicyCheckResult.newBuilder().setResult(false).build();
    }

    /** Keeps what the client reports of a matched policy, as the server would. */
    public void reportDlpPolicyEvent(@NonNull IMProtos.DlpPolicyEvent event) {
        dlpEvents.add(event);
    }

    @NonNull
    public List<IMProtos.DlpPolicyEvent> getDlpPolicyEvents() {
        return new ArrayList<>(dlpEvents);
    }

    public void setLastUsedRobotCommand(@NonNull IMProtos.RobotCommand command) {
        lastUsedRobotCommand = command;
    }

    @Nullable
    public IMProtos.RobotCommand getLastUsedRobotCommand() {
        return lastUsedRobotCommand;
    }

    /** Asks the server for gifs matching the keyword; answers the request's id. */
    @NonNull
    public String getGiphyInfoByStr(@NonNull String keyword, @Nullable String sessionId, int from) {
        giphyRequests.add(sessionId + ":" + keyword);
        return String.valueOf(giphyRequests.size());
    }

    /** Asks the server for the hot gifs; answers the request's id. */
    @NonNull
    public String getHotGiphyInfo(@Nullable String sessionId, int count) {
        giphyRequests.add(sessionId + ":");
        return String.valueOf(giphyRequests.size());
    }

    @NonNull
    public List<String> getGiphyRequests() {
        return new ArrayList<>(giphyRequests);
    }

    /** The hot gifs' ids once the server gave them; null while a fresh list is needed. */
    @Nullable
    public List<String> checkIfNeedUpdateHotGiphyInfo() {
        return hotGiphyInfo == null ? null : new ArrayList<>(hotGiphyInfo);
    }

    /** The file stores (other than local files, type 1) that a file may be shared from. */
    @NonNull
    public IMProtos.FileIntegrations getListForFileIntegrationShare() {
        return IMProtos.FileIntegrations.newBuilder().addAllData(fileIntegrations).build();
    }

    /** As the server would: a file store the account links. */
    public void addFileIntegration(int type) {
        fileIntegrations.add(IMProtos.FileIntegrationData.newBuilder().setType(type).build());
    }

    /** The version stamped on the font-style items of an edited message. */
    public long getFontStyleVersion() {
        return 1;
    }

    @NonNull
    public EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr() {
        return embeddedFileIntegrationMgr;
    }
}
