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

    /** A group action was done (actionType 0) or failed (actionType is its error code). */
    void onGroupAction(int actionType, GroupAction action, @Nullable String errorMessage);
}
