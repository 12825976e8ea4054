/*
 * Holds unread-state types. ReadInfo pairs a changeable read time with a fixed unread count.
 */
package us.zoom.proguard;

/** What is unread of a chat. */
public class UnreadStats {
    /** Up to when a thread was read and how many of its messages came after. */
    public static class ReadInfo {
        public long readTime;
        private final int unreadCount;

        public ReadInfo(long readTime, int unreadCount) {
            this.readTime = readTime;
            this.unreadCount = unreadCount;
        }

        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
