/*
 * Declares every callback the messenger can send to the UI. Some report the outcome of a request:
 * the classification fetch, a GIF download, an edit, a revoke, or the PMC team chat check. Others
 * push changes to sessions, group members, starred messages, contacts, reminders and compose
 * shortcuts, or report a finished file download. SimpleZoomMessengerUIListener gives all of them
 * empty bodies, so a subclass overrides only the events it handles. Most ids and payloads are
 * @Nullable and must be checked. The session, group and PMC arguments are @NonNull.
 */
package com.belrozo.videobox.ptapp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** What the messenger tells the UI; registered with ZoomMessengerUIListenerMgr. */
public interface IZoomMessengerUIListener {
    /**
     * info may be null, so an implementation must cope with a result that carries no
     * classification list.
     */
    void Indicate_FetchChatClassificationsResult(@Nullable IMProtos.ChatClassificationListInfo info);

    /** A session's messages or unread count changed. */
    void onChatSessionUpdated(@NonNull String sessionId);

    /**
     * Carries only the group's id, not which members joined or left, so a listener has to read the
     * group's members again to show the change.
     */
    void onGroupMembersChanged(@NonNull String groupId);

    /**
     * Takes no arguments: a listener learns only that the starred set changed, not which messages,
     * and must reload it to show the difference.
     */
    void onStarredMessagesChanged();

    /** A group action was done (actionType 0) or failed (actionType is its error code); the
     * action says what was done (its type) and to whom. */
    void onGroupAction(int actionType, GroupAction action, @Nullable String errorMessage);

    /** A GIF from Giphy finished downloading for a message. */
    void Indicate_DownloadGIFFromGiphyResultIml(int errorType, @Nullable String fileId, @Nullable String gifDownloadUrl, @Nullable String imageDownloadUrl, @Nullable String sessionId, @Nullable String msgId);

    /** An edit of a message (msgId is its XMPP guid) is done. */
    void Indicate_EditMessageResultIml(@Nullable String requestId, @Nullable String sessionId, @Nullable String msgId, long svrTime, long traceCode, boolean succeed);

    /** A message was revoked (deleted for everyone). */
    void Indicate_RevokeMessageResult(@Nullable String requestId, @Nullable String sessionId, @Nullable String groupId, @Nullable String msgId, long svrTime, long traceCode, boolean succeed, @Nullable List<String> arrayList, @Nullable Bundle bundle);

    /** A reminder was closed (removed). */
    void Notify_CloseReminder(@Nullable IMProtos.ReminderInfo reminderInfo, boolean byMe);

    /** A reminder came due. */
    void Notify_ReminderExpire(@Nullable IMProtos.ReminderInfo reminderInfo);

    /** The count of due reminders not yet looked at changed. */
    void Notify_ReminderUpdateUnread(int count);

    /** A reminder was set; event 1 set, 2 edited, 3 rescheduled. */
    void Notify_SetReminder(@Nullable IMProtos.ReminderInfo reminderInfo, int event, boolean fromOtherDevice);

    /** The messages of a session's reminders were synced. */
    void Notify_SyncReminderMessages(@Nullable String sessionId);

    /** An information barrier now blocks these contacts. */
    void indicate_BuddyBlockedByIB(@Nullable List<String> jids);


    /** A message's file finished downloading. */
    void onConfirmFileDownloaded(@Nullable String sessionId, @Nullable String msgGuid, long downloadToken, int errorType);

    /** A message's preview picture finished downloading. */
    void onConfirmPreviewPicFileDownloaded(@Nullable String sessionId, @Nullable String msgId, long fileId, int errorType);


    /** A contact's information changed. */
    void onIndicateInfoUpdatedWithJID(@Nullable String jid);

    /** The compose shortcuts changed (event 0); an empty session id means all sessions. */
    void notifyComposeShortcutRefresh(@NonNull String sessionId, int eventCode);

    /** The answer to isPmcUserRelevantTeamChat: the meeting's team chat and whether I belong to it. */
    void onPMCCheckInTeamChatResult(@NonNull ZMsgProtos.PMCCheckInTeamChatRespResult result);

    /** The meeting's team chat changed. */
    void onPMCTeamChatUpdated(@NonNull ZMsgProtos.PMCTeamChatUpdatedInfo info);
}
