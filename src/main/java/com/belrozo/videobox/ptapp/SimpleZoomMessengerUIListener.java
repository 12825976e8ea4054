/*
 * Gives an empty body for every IZoomMessengerUIListener callback, so a screen subclasses it and
 * overrides only the events it handles. An event a subclass does not override is dropped, whatever
 * its arguments are. This class is concrete, so each method added to the interface needs a
 * matching empty override here, or this class no longer compiles.
 */
package com.belrozo.videobox.ptapp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A messenger UI listener whose methods do nothing: override the ones you need. */
public class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
    @Override
    public void Indicate_FetchChatClassificationsResult(@Nullable IMProtos.ChatClassificationListInfo info) {
    }

    @Override
    public void onChatSessionUpdated(@NonNull String sessionId) {
    }

    @Override
    public void onGroupMembersChanged(@NonNull String groupId) {
    }

    @Override
    public void onStarredMessagesChanged() {
    }

    @Override
    public void Indicate_DownloadGIFFromGiphyResultIml(int errorType, @Nullable String fileId, @Nullable String gifDownloadUrl, @Nullable String imageDownloadUrl, @Nullable String sessionId, @Nullable String msgId) {
    }

    @Override
    public void Indicate_EditMessageResultIml(@Nullable String requestId, @Nullable String sessionId, @Nullable String msgId, long svrTime, long traceCode, boolean succeed) {
    }

    /**
     * Receives nine arguments; the list and the Bundle may be null, and an override must check
     * them before use.
     */
    @Override
    public void Indicate_RevokeMessageResult(@Nullable String requestId, @Nullable String sessionId, @Nullable String groupId, @Nullable String msgId, long svrTime, long traceCode, boolean succeed, @Nullable List<String> arrayList, @Nullable Bundle bundle) {
    }

    @Override
    public void Notify_CloseReminder(@Nullable IMProtos.ReminderInfo reminderInfo, boolean byMe) {
    }

    @Override
    public void Notify_ReminderExpire(@Nullable IMProtos.ReminderInfo reminderInfo) {
    }

    @Override
    public void Notify_ReminderUpdateUnread(int count) {
    }

    @Override
    public void Notify_SetReminder(@Nullable IMProtos.ReminderInfo reminderInfo, int event, boolean fromOtherDevice) {
    }

    @Override
    public void Notify_SyncReminderMessages(@Nullable String sessionId) {
    }

    @Override
    public void indicate_BuddyBlockedByIB(@Nullable List<String> jids) {
    }


    @Override
    public void onConfirmFileDownloaded(@Nullable String sessionId, @Nullable String msgGuid, long downloadToken, int errorType) {
    }

    @Override
    public void onConfirmPreviewPicFileDownloaded(@Nullable String sessionId, @Nullable String msgId, long fileId, int errorType) {
    }

    /**
     * actionType 0 means done and any other value is an error code, so an override should test it
     * before it reads errorMessage.
     */
    @Override
    public void onGroupAction(int actionType, GroupAction action, @Nullable String errorMessage) {
    }

    @Override
    public void onIndicateInfoUpdatedWithJID(@Nullable String jid) {
    }

    @Override
    public void notifyComposeShortcutRefresh(@NonNull String sessionId, int eventCode) {
    }

    @Override
    public void onPMCCheckInTeamChatResult(@NonNull ZMsgProtos.PMCCheckInTeamChatRespResult result) {
    }

    @Override
    public void onPMCTeamChatUpdated(@NonNull ZMsgProtos.PMCTeamChatUpdatedInfo info) {
    }
}
