package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** What the messenger tells the UI; registered with ZoomMessengerUIListenerMgr. */
public interface IZoomMessengerUIListener {
    void Indicate_FetchChatClassificationsResult(@Nullable IMProtos.ChatClassificationListInfo info);

    /** A session's messages or unread count changed. */
    void onChatSessionUpdated(@NonNull String sessionId);

    void onGroupMembersChanged(@NonNull String groupId);

    void onStarredMessagesChanged();

    /** The compose shortcuts changed (event 0); an empty session id means all sessions. */
    void notifyComposeShortcutRefresh(@NonNull String sessionId, int eventCode);
}
