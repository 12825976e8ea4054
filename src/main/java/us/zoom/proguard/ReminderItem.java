/*
 * One row of the reminders list wraps the engine's reminder info together with mutable display
 * state. prepareMessageItem looks up the reminder's message by session and server time and
 * rebuilds the row's message item from it. It carries over the read and sound-animating flags of
 * any earlier item, so a refresh does not reset them. needsSync compares the message's server time
 * with now to decide whether a missing message is still worth waiting for. The setters change the
 * item in place, without locking.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

/**
 * One row of the reminders list: the reminder, its message once prepared, the text that tells
 * when it comes (or came) due, and the row's display state.
 */
public class ReminderItem {
    @NonNull
    private final IMProtos.ReminderInfo reminderInfo;
    @Nullable
    private MMMessageItem messageItem;
    @Nullable
    private String reminderText;
    private boolean dirty;
    private long highlightTime;
    /** A reminder whose message is still syncing is waited for this many days after the message. */
    private final int syncDays;
    @Nullable
    private ZoomMessage message;

    public ReminderItem(@NonNull IMProtos.ReminderInfo reminderInfo, @Nullable MMMessageItem messageItem,
            @Nullable String reminderText, boolean dirty, long highlightTime, int syncDays,
            @Nullable ZoomMessage message) {
        this.reminderInfo = reminderInfo;
        this.messageItem = messageItem;
        this.reminderText = reminderText;
        this.dirty = dirty;
        this.highlightTime = highlightTime;
        this.syncDays = syncDays;
        this.message = message;
    }

    @NonNull
    public IMProtos.ReminderInfo getReminderInfo() {
        return reminderInfo;
    }

    @Nullable
    public MMMessageItem getMessageItem() {
        return messageItem;
    }

    /**
     * Finds the reminder's message in its session and makes the row's message item from it; false
     * when the engine no longer has the message.
     */
    public boolean prepareMessageItem(@NonNull Context context) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(reminderInfo.getSession());
        // The found message is kept in its field too. On a miss, both it and the row's message
        // item are cleared, so the row never keeps a message the engine no longer returns.
        message = session == null ? null : session.getMessageByServerTime(reminderInfo.getSvrTime(), true);
        if (message == null) {
            messageItem = null;
            return false;
        }
        // A fresh item is built rather than the old one edited, so only the fields copied here and
        // the two flags below survive a refresh.
        MMMessageItem item = new MMMessageItem();
        item.sessionId = reminderInfo.getSession();
        item.messageId = message.getMessageID();
        item.serverSideTime = message.getServerSideTime();
        item.fromJid = message.getSenderID();
        item.fromScreenName = message.getSenderName();
        item.message = message.getBody();
        item.isStarred = message.isStarred();
        if (messageItem != null) {
            item.isRead = messageItem.isRead;
            item.soundAnimating = messageItem.soundAnimating;
        }
        messageItem = item;
        return true;
    }

    /** Still worth syncing: the message was sent within the last syncDays days. */
    public boolean needsSync() {
        // The 24L factor widens syncDays to long before the multiplication, so large day counts
        // don't overflow int; for example, 7 days gives 604,800,000 ms. The server time is treated
        // as milliseconds, since it is subtracted from the current time in milliseconds.
        return System.currentTimeMillis() - reminderInfo.getSvrTime() < syncDays * 24L * 60 * 60 * 1000;
    }

    @Nullable
    public String getReminderText() {
        return reminderText;
    }

    public void setReminderText(@Nullable String reminderText) {
        this.reminderText = reminderText;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public long getHighlightTime() {
        return highlightTime;
    }

    public void setHighlightTime(long highlightTime) {
        this.highlightTime = highlightTime;
    }
}
