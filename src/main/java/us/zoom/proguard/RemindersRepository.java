/*
 * Process-wide singleton that fronts the engine's messenger for reminders. Every engine call first
 * fetches the messenger and, when there is none, falls back to an empty list, null, -1 or doing
 * nothing. A reminder set without a messenger waits in PendingReminders until addReminder hands it
 * on. The repository also keeps, in memory only and without locking, the result of each removal it
 * made and an unread flag.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reminders on messages, each named by its session and the message's server time. They live
 * in the engine's messenger; reminders set while there is none wait in PendingReminders. Keeps
 * what was closed here (dismissed, with the engine's result) and whether a due reminder is unread.
 */
public class RemindersRepository {
    private static final RemindersRepository instance = new RemindersRepository();

    /**
     * A key is present only when the reminder was removed through this repository; its value is
     * the 0 or 1 that removeReminder stored.
     */
    private final Map<String, Integer> dismissResults = new HashMap<>();
    private boolean hasUnread;

    @NonNull
    public static RemindersRepository getInstance() {
        return instance;
    }

    private static String key(@Nullable String sessionId, long svrTime) {
        // A null session id becomes the text "null", so key(null, 5) is "null/5" and still works
        // as a key.
        return sessionId + "/" + svrTime;
    }

    public boolean isEnabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger != null && messenger.isReminderEnabled();
    }

    @NonNull
    public List<IMProtos.ReminderInfo> getReminders() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? new ArrayList<>() : messenger.getReminders();
    }

    /** Due reminders not yet looked at; -1 while there is no messenger (nothing is loaded). */
    public int getUnreadCount() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // The -1 lets callers tell "not loaded" apart from a real count of 0.
        return messenger == null ? -1 : messenger.getReminderUnreadCount();
    }

    public void markHasUnread() {
        hasUnread = true;
    }

    public boolean hasUnread() {
        return hasUnread;
    }

    public void syncReminders() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null) {
            messenger.syncReminders();
        }
    }

    /**
     * Sets the reminder on the message, due timeout seconds from now; 0 when set, else the
     * engine's error. Without a messenger it waits in PendingReminders (0).
     */
    public int setReminder(@NonNull String sessionId, long svrTime, int timeout, @NonNull String note) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            // The caller gets 0, the same as for a set reminder, while the reminder waits for
            // addReminder on that message.
            PendingReminders.INSTANCE.add(new PendingReminder(sessionId, svrTime, timeout, note));
            return 0;
        }
        // Setting a reminder again forgets an earlier dismissal, so isDismissed turns false for
        // that message even if the engine then rejects the new reminder.
        dismissResults.remove(key(sessionId, svrTime));
        return messenger.setReminder(sessionId, svrTime, timeout, note);
    }

    /** Hands the reminder waiting in PendingReminders for that message on to the messenger. */
    public void addReminder(@NonNull String sessionId, long svrTime) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return;
        }
        // take removes the entry, so each queued reminder is handed on at most once.
        PendingReminder pending = PendingReminders.INSTANCE.take(sessionId, svrTime);
        if (pending != null) {
            messenger.setReminder(sessionId, svrTime, pending.getTimeout(), pending.getNote());
        }
    }

    /** Closes the reminder; it then counts as dismissed, with result 0 when the engine closed it. */
    public void removeReminder(@Nullable String sessionId, long svrTime) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return;
        }
        // The entry is recorded whatever the engine answers, so isDismissed becomes true even when
        // there was no reminder to close (result 1). Without a messenger, nothing is recorded.
        dismissResults.put(key(sessionId, svrTime), messenger.removeReminder(sessionId, svrTime) ? 0 : 1);
    }

    public boolean isDismissed(@Nullable String sessionId, long svrTime) {
        return dismissResults.containsKey(key(sessionId, svrTime));
    }

    /** The engine's result of closing it: 0 closed, 1 there was none; -1 when not dismissed. */
    public int getDismissResult(@Nullable String sessionId, long svrTime) {
        Integer result = dismissResults.get(key(sessionId, svrTime));
        // A missing key yields -1 here instead of unboxing a null.
        return result == null ? -1 : result;
    }

    /** The status of the reminder's message (see IMProtos.ReminderInfo); null when there is none. */
    @Nullable
    public Integer getState(@Nullable String sessionId, long svrTime) {
        IMProtos.ReminderInfo info = getReminderInfo(sessionId, svrTime);
        return info == null ? null : info.getMessageStatus();
    }

    @Nullable
    public IMProtos.ReminderInfo getReminderInfo(@Nullable String sessionId, long svrTime) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? null : messenger.getReminder(sessionId, svrTime);
    }

    public boolean hasReminder(@Nullable String sessionId, long svrTime) {
        return getReminderInfo(sessionId, svrTime) != null;
    }

    public boolean hasAnyReminders() {
        return getReminderTotal() > 0;
    }

    public int getReminderTotal() {
        // Fetches the whole list from the engine on each call, so with no messenger the total is
        // 0.
        return getReminders().size();
    }

    /** The text of the message. */
    @NonNull
    public String getMessageContent(@NonNull ZoomMessage message) {
        CharSequence body = message.getBody();
        // A null body becomes an empty string.
        return body == null ? "" : body.toString();
    }
}
