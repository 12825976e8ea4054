package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UnreadStats;
import us.zoom.proguard.ZoomMessengerHelper;

/** What the chat screen asks of its session's threads: unread replies, mentions, calls. */
public class MMThreadsChatController {
    @Nullable
    private String sessionId;
    private int callsGenerated;

    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    /** Forgets what was counted for the session, for it to be read again. */
    public void reset() {
        callsGenerated = 0;
    }

    /** A call was started from the chat. */
    public void onNewCallGenerated() {
        callsGenerated++;
    }

    public int getCallsGenerated() {
        return callsGenerated;
    }

    /** The replies of a thread that mention me (atMe) or everyone; the engine here keeps no mentions. */
    @NonNull
    public List<String> getMentionMsgIds(@Nullable String threadId, boolean atMe) {
        return new ArrayList<>();
    }

    @NonNull
    public List<String> getAtMsgIds(@Nullable String threadId) {
        return new ArrayList<>();
    }

    /** The replies of a thread that were marked unread. */
    @NonNull
    public List<String> getMarkUnreadMsgs(@Nullable String threadId) {
        List<String> ids = new ArrayList<>();
        ZoomChatSession session = session();
        if (session == null) {
            return ids;
        }
        for (ZoomMessage reply : session.getCommentsOf(threadId)) {
            if (session.isMessageMarkUnread(reply.getMessageID())) {
                ids.add(reply.getMessageID());
            }
        }
        return ids;
    }

    /** Up to when the session was read, and how many messages came after the thread's time. */
    @Nullable
    public UnreadStats.ReadInfo getReadInfo(long threadTime) {
        ZoomChatSession session = session();
        if (session == null) {
            return null;
        }
        long readTime = session.getReadedMsgTime();
        int unread = 0;
        for (int i = 0; i < session.getMessageCount(); i++) {
            ZoomMessage message = session.getMessageAt(i);
            if (message != null && message.getServerSideTime() > Math.max(readTime, threadTime)) {
                unread++;
            }
        }
        return new UnreadStats.ReadInfo(readTime, unread);
    }

    @Nullable
    private ZoomChatSession session() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? null : messenger.findSessionById(sessionId);
    }
}
