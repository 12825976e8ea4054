/*
 * Sorts chat rows newest first and breaks ties in time by title.
 */
package us.zoom.proguard;

import java.util.Comparator;

/** Orders the chats list: the latest message first, then by title. */
public class ChatItemComparator implements Comparator<ChatListItem> {
    @Override
    public int compare(ChatListItem first, ChatListItem second) {
        // The arguments are swapped to give descending order: timestamps 200 and 100 give a
        // negative result, so the 200 row comes first.
        int byTime = Long.compare(second.getTimestamp(), first.getTimestamp());
        return byTime != 0 ? byTime : CollatorProvider.getCollator().compare(first.getTitle(), second.getTitle());
    }
}
