/*
 * Writes local action messages into a group's chat session, either inserting new ones or replacing
 * existing ones by id. Both methods find the session through the shared lookup, which gives null
 * unless the messenger exists and knows the group. The session's own call then decides the boolean
 * result.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessenger;

/**
 * A chat's local system messages (action messages: join requests and their outcome), kept in the
 * engine's session of the group. Messages are kept in time order, so the time of the message an
 * action follows (prevMsgTime) is not needed.
 */
public class ChatInfoRepository {
    /**
     * Adds the action message (its type, its id, about the user jid, at tm ms) to the group's
     * chat; false without a messenger, for an unknown group, or when the chat has it already.
     */
    public boolean insertActionMessage(int actionType, @Nullable String groupId, @Nullable String msgId,
            @Nullable String jid, long tm, long tmServerSide, long prevMsgTime, @Nullable String text) {
        ZoomChatSession session = session(groupId);
        // The checks short-circuit: without a session, or with a null msgId or jid, the engine is
        // never called and the result is false.
        return session != null && msgId != null && jid != null
                && session.insertLocalMessage(msgId, jid, text, tm, actionType);
    }

    /** Puts the action message in place of the group chat's message with that id; false when there is none. */
    public boolean replaceActionMessage(int actionType, @Nullable String groupId, @Nullable String msgId,
            @Nullable String jid, long tm, long tmServerSide, long prevMsgTime, @Nullable String text) {
        ZoomChatSession session = session(groupId);
        return session != null && msgId != null && jid != null
                && session.replaceLocalMessage(msgId, jid, text, tm, actionType);
    }

    @Nullable
    private static ZoomChatSession session(@Nullable String groupId) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // The group is checked before the session is fetched, so a one-to-one session id gives
        // null here even when a session exists for it.
        return messenger == null || messenger.getGroupById(groupId) == null ? null : messenger.getSessionById(groupId);
    }
}
