/*
 * Holds a fixed record of one chat for the chats list, built from an engine session by
 * fromSession. The title, last message text, time and unread count are read once, when the row is
 * built, so a row does not follow later changes to the session. ChatItemComparator orders rows by
 * the time and the title.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessage;

/** One row of the chats list: a chat session with its title, last message and unread count. */
public class ChatListItem {
    @NonNull
    private final String chatId;
    @NonNull
    private final String title;
    @Nullable
    private final String lastMessage;
    /**
     * The server-side time of the last message, or 0 when the chat has none.
     */
    private final long timestamp;
    private final int unreadCount;
    private final boolean group;

    public ChatListItem(@NonNull String chatId, @NonNull String title, @Nullable String lastMessage,
            long timestamp, int unreadCount, boolean group) {
        this.chatId = chatId;
        this.title = title;
        this.lastMessage = lastMessage;
        this.timestamp = timestamp;
        this.unreadCount = unreadCount;
        this.group = group;
    }

    /** The row of a session: the group's name or the contact's, and the session's last message. */
    @NonNull
    public static ChatListItem fromSession(@NonNull ZoomChatSession session) {
        // The session id stays the title when the session has neither a group nor a buddy.
        String title = session.getSessionId();
        ZoomGroup group = session.getSessionGroup();
        ZoomBuddy buddy = session.getSessionBuddy();
        // A group wins over a buddy if a session reports both.
        if (group != null) {
            title = group.getGroupName();
        } else if (buddy != null) {
            title = buddy.getScreenName();
        }
        ZoomMessage last = session.getLastMessage();
        // The body becomes plain text and loses any spans; a missing message or body gives null.
        CharSequence body = last == null ? null : last.getBody();
        // A chat without a last message gets timestamp 0, so ChatItemComparator sorts it after any
        // chat with a later time.
        return new ChatListItem(session.getSessionId(), title, body == null ? null : body.toString(),
                last == null ? 0 : last.getServerSideTime(), session.getUnreadMessageCount(), session.isGroup());
    }

    @NonNull
    public String getChatId() {
        return chatId;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getLastMessage() {
        return lastMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isGroup() {
        return group;
    }
}
