package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
    public void notifyComposeShortcutRefresh(@NonNull String sessionId, int eventCode) {
    }
}
