/*
 * Keeps the messenger's reminders as an observable list. fetchLatestReminders reads every reminder
 * from the repository and wraps each in a ReminderItem. It then drops blocked or failed ones,
 * prepares message items, text, highlight and sound state, applies the filter type and posts a
 * ReminderLoadResult, after which it syncs and deletes stale reminders in the repository. While
 * observers are active, a messenger listener, a link-preview listener, a self-repeating 60-second
 * task and the public setters trigger refreshes. State shared across refreshes is the filter type,
 * the highlight times, the pending link-preview requests and the sound item; onActive copies
 * pending reminders in, registers both listeners and starts the timer, and onInactive undoes the
 * last two.
 */
package com.belrozo.videobox.livedata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.belrozo.videobox.livedata.RemindersLivedata.Companion.ReminderFilterType;
import com.belrozo.videobox.ptapp.CrawlerLinkPreviewUI;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.IZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.CollatorProvider;
import us.zoom.proguard.FileChecks;
import us.zoom.proguard.LinkPreviewHelper;
import us.zoom.proguard.MessageKey;
import us.zoom.proguard.PendingReminder;
import us.zoom.proguard.PendingReminders;
import us.zoom.proguard.ReminderItem;
import us.zoom.proguard.ReminderLoadResult;
import us.zoom.proguard.ReminderNotificationHelper;
import us.zoom.proguard.RemindersRepository;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.videomeetings.R;

/** LiveData that emits the latest reminders of the messenger. */
public final class RemindersLivedata extends LiveData<ReminderLoadResult> {

    /**
     * Only the enum is used: All keeps every prepared item, Upcoming those with a positive
     * timeout, and Past those with a timeout of zero or less.
     */
    public final static class Companion {
        public enum ReminderFilterType {
            All, Upcoming, Past
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
 
    /** Identifies a reminder message by its session and server time. */
    public static final class ReminderTimeIdentifier {
        /**
         * Both fields form the identity through equals and hashCode, so two instances for the same
         * session and server time are interchangeable as highlightTimes keys and in exclusion
         * lists.
         */
        private final String sessionId;
        private final long svrTime;

        public ReminderTimeIdentifier(String sessionId, long svrTime) {
            this.sessionId = sessionId;
            this.svrTime = svrTime;
        }

        /**
         * Bit 1 of mask keeps this instance's session id, and bit 2 keeps its server time, in
         * place of the arguments; for example, mask 2 with sessionId "b" yields ("b", original
         * svrTime).
         */
        public static /* synthetic */ ReminderTimeIdentifier copy$default(
            ReminderTimeIdentifier reminderTimeIdentifier,
            String sessionId,
            long svrTime,
            int mask,
            Object marker) {
            if ((mask & 1) != 0) {
                sessionId = reminderTimeIdentifier.sessionId;
            }
            if ((mask & 2) != 0) {
                svrTime = reminderTimeIdentifier.svrTime;
            }
            return reminderTimeIdentifier.copy(sessionId, svrTime);
        }

        public final String component1() {
            return sessionId;
        }

        public final long component2() {
            return svrTime;
        }

        public final String getSessionId() {
            return sessionId;
        }

        public final long getSvrTime() {
            return svrTime;
        }

        public final ReminderTimeIdentifier copy(String sessionId, long svrTime) {
            return new ReminderTimeIdentifier(sessionId, svrTime);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ReminderTimeIdentifier)) {
                return false;
            }
            ReminderTimeIdentifier reminderTimeIdentifier = (ReminderTimeIdentifier) obj;
            if (!Objects.equals(sessionId, reminderTimeIdentifier.sessionId)) {
                return false;
            }
            return svrTime == reminderTimeIdentifier.svrTime;
        }

        @Override
        public int hashCode() {
            // The hash is the session hash times 31 plus svrTime's high and low 32-bit halves
            // XORed together, covering the same two fields that equals compares.
            int hashCode = sessionId.hashCode() * 31;
            long time = svrTime;
            return ((int) (time ^ (time >>> 32))) + hashCode;
        }

        @Override
        public String toString() {
            return "ReminderTimeIdentifier(sessionId=" + this.sessionId + ", svrTime=" + this.svrTime + ')';
        }
    }

    public static final Companion Companion = new Companion(null);

    private static final String TAG = "RemindersLivedata";

    /**
     * Period of refreshTask, which reschedules itself at this interval while the live data is
     * active.
     */
    private static final long refreshIntervalMs = 60 * 1000;
    private static final long dispatchDelayMs = 500;

    private final Context context;
    private final RemindersRepository repository;

    /**
     * Read on each refresh and changed through setFilterType.
     */
    private Companion.ReminderFilterType filterType;

    /** Time at which each reminder was highlighted, by session and server time. */
    private final HashMap<ReminderTimeIdentifier, Long> highlightTimes;

    /** Reminder items waiting for a link preview download, by request id. */
    private final HashMap<String, ReminderItem> pendingRequests;

    /**
     * Both listeners are built once in the constructor, so stopObserve removes the same instances
     * that startObserve added.
     */
    private final IZoomMessengerUIListener messengerListener;
    private final CrawlerLinkPreviewUI.ICrawlerLinkPreviewUIListener linkPreviewListener;

    /**
     * Bound to the main looper, so refreshTask and the listener's delayed refreshes run on the
     * main thread.
     */
    private final Handler handler;
    private final Runnable refreshTask;

    /**
     * Message whose sound animation should be playing, or null for none; prepareReminderItem
     * compares it by session and message id.
     */
    private MMMessageItem soundItem;

    /**
     * Builds the listeners and the timer but registers nothing; registration and the first fetch
     * wait for onActive.
     */
    public RemindersLivedata(
            Context context,
            RemindersRepository reminderRepository,
            Companion.ReminderFilterType initialFilter) {
        this.context = context;
        this.repository = reminderRepository;
        this.filterType = initialFilter;

        highlightTimes = new HashMap<>();
        pendingRequests = new HashMap<>();

        // The listener keeps a reference to this instance and calls back through the static
        // accessors and fetchLatestReminders$default.
        messengerListener = new ReminderMessengerListener(this);
        linkPreviewListener = new CrawlerLinkPreviewUI.SimpleCrawlerLinkPreviewUIListener() {
            @Override
            public void OnDownloadFavicon(int errCode, String url) {
                // The url is looked up as a request id in pendingRequests and removed, so each
                // recorded request triggers at most one refresh; unknown urls and failed downloads
                // do nothing.
                if (url == null || StringsKt.isBlank(url) || errCode != 0) {
                    return;
                }

                ReminderItem remove = pendingRequests.remove(url);
                if (remove != null) {
                    MMMessageItem item = remove.getMessageItem();
                    String jid = item == null ? null : item.sessionId;
                    MMMessageItem item1 = remove.getMessageItem();
                    String msgId = item1 == null ? null : item1.messageId;
                    // The item is marked dirty by its message's session and id, the same key
                    // prepareReminderItem compares against the reminder's own msgId.
                    if (jid != null && msgId != null) {
                        HashSet<MessageKey> dirtySet = new HashSet<>();
                        dirtySet.add(new MessageKey(jid, msgId));
                        if (dirtySet.isEmpty()) {
                            return;
                        }
                        fetchLatestReminders("OnDownloadFavicon", dirtySet, null);
                    }
                }
            }

            @Override
            public void OnDownloadImage(int errCode, String url) {
                // Same flow as OnDownloadFavicon, for an image download.
                if (url == null || StringsKt.isBlank(url) || errCode != 0) {
                    return;
                }

                ReminderItem remove = pendingRequests.remove(url);
                if (remove != null) {
                    MMMessageItem item = remove.getMessageItem();
                    String jid = item == null ? null : item.sessionId;
                    MMMessageItem item1 = remove.getMessageItem();
                    String msgId = item1 == null ? null : item1.messageId;
                    if (jid != null && msgId != null) {
                        HashSet<MessageKey> dirtySet = new HashSet<>();
                        dirtySet.add(new MessageKey(jid, msgId));
                        if (dirtySet.isEmpty()) {
                            return;
                        }
                        fetchLatestReminders("OnDownloadImage", dirtySet, null);
                    }
                }
            }

            @Override
            public void OnLinkCrawlResult(IMProtos.CrawlLinkResponse resp) {
                // The response carries an XMPP guid, so it is resolved to the message ID through
                // the session before the key is built; a missing messenger, session or message
                // ends the call.
                if (resp == null) {
                    return;
                }

                ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
                if (zoomMessenger == null) {
                    return;
                }

                ZoomChatSession session = zoomMessenger.getSessionById(resp.getSessionId());
                if (session == null) {
                    return;
                }

                ZoomMessage messageByXMPPGuid = session.getMessageByXMPPGuid(resp.getMsgGuid());
                if (messageByXMPPGuid != null) {
                    String messageId = messageByXMPPGuid.getMessageID();
                    if (messageId != null) {
                        HashSet<MessageKey> dirtySet = new HashSet<>();
                        String sessionId = resp.getSessionId();
                        dirtySet.add(new MessageKey(sessionId, messageId));
                        if (dirtySet.isEmpty()) {
                            return;
                        }
                        fetchLatestReminders("OnLinkCrawlResult", dirtySet, null);
                    }
                }
            }
        };

        handler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Rescheduling happens before the observer check, so the timer keeps firing every
                // 60 s, even on ticks that skip the fetch, until onInactive removes it.
                handler.postDelayed(this, refreshIntervalMs);
                if (hasActiveObservers()) {
                    fetchLatestReminders("Runnable", null, null);
                }
            }
        };
    }

    public /* synthetic */ RemindersLivedata(Context context, RemindersRepository reminderRepository, Companion.ReminderFilterType reminderFilterType, int mask, DefaultConstructorMarker marker) {
        // Bit 4 of mask replaces the filter argument with All.
        this(context, reminderRepository, (mask & 4) != 0 ? ReminderFilterType.All : reminderFilterType);
    }

    /**
     * Returns 0 both when no highlight was recorded and when the stored value is null.
     */
    private final long getHighlightTime(ReminderTimeIdentifier reminderTimeIdentifier) {
        if (!highlightTimes.containsKey(reminderTimeIdentifier)) {
            return 0L;
        }

        Long highlightTime = highlightTimes.get(reminderTimeIdentifier);
        return highlightTime != null ? highlightTime : 0L;
    }

    public static final Handler getHandler(RemindersLivedata remindersLivedata) {
        return remindersLivedata.handler;
    }

    /**
     * timeoutSeconds is the remaining time in seconds and expiryMs is the expiry in milliseconds.
     * Positive values describe an upcoming reminder, zero means now, and negative values a past
     * one. Example: timeoutSeconds = 3541 gives ceil(3541 / 3600) = 1 hour, and timeoutSeconds =
     * 90 gives ceil(1.5) = 2 minutes.
     */
    private final String buildReminderText(int timeoutSeconds, long expiryMs) {
        String string;
        Date date = new Date(expiryMs);
        // Both formats use the locale from CollatorProvider and are used only in the branches a
        // day or more away.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", CollatorProvider.getLocale());
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa", CollatorProvider.getLocale());

        // A reminder a day or more ahead, e.g. 86400 seconds, shows the absolute date and time of
        // expiryMs instead of a count.
        if (timeoutSeconds >= 86400) { // more than 24 hours
            return context.getString(
                    R.string.zm_mm_reminders_will_receive_time_285622,
                    new Object[] {
                            dateFormat.format(date),
                            timeFormat.format(date)
                    });
        } else if (timeoutSeconds >= 3541) { // more than 1 hour
            // The hour branch starts at 3541 seconds rather than 3600, so 3541 to 3599 read as 1
            // hour instead of 60 minutes; the top of the range, 86399, gives ceil(23.9997) = 24
            // hours.
            int hours = (int) Math.ceil((float) timeoutSeconds / 3600.0f);
            return context.getResources().getQuantityString(
                    R.plurals.zm_mm_reminders_will_receive_hours_285622,
                    hours,
                    new Object[] {
                            Integer.valueOf(hours)
                    });
        } else if (timeoutSeconds > 0) { // within an hour
            // Below 3541, minutes round up, so 3540 gives 59 minutes and 1 gives 1 minute.
            int minutes = (int) Math.ceil((float) timeoutSeconds / 60.0f);
            return context.getResources().getQuantityString(
                    R.plurals.zm_mm_reminders_will_receive_minutes_285622,
                    minutes,
                    new Object[] {
                            Integer.valueOf(minutes)
                    });
        } else if (timeoutSeconds == 0) {
            // Exactly zero gets this text, as does the past range below one minute.
            string = context.getString(R.string.zm_mm_reminders_reminded_now_285622);
            return string;
        } else if (timeoutSeconds >= -3600) { // past within 1 hour
            // Past minutes round down, so timeoutSeconds = -59 gives 0 and falls back to the
            // "reminded now" text. timeoutSeconds = -119 gives 1 minute.
            int minutes = (int) Math.floor(Math.abs((float) timeoutSeconds) / 60.0f);
            // -3600 itself gives floor(60) = 60 minutes, the largest value this branch shows.
            if (minutes >= 1) {
                string = context.getResources().getQuantityString(
                        R.plurals.zm_mm_reminders_reminded_minutes_285622,
                        minutes,
                        new Object[] {
                                Integer.valueOf(minutes)
                        });
            } else {
                string = context.getString(R.string.zm_mm_reminders_reminded_now_285622);
            }
            return string;
        } else if (timeoutSeconds >= -86400) { // past within 24 hour
            // Past hours round up. For example, timeoutSeconds = -3601 gives ceil(1.0003) = 2
            // hours.
            int hours = (int) Math.ceil((float) Math.abs(timeoutSeconds) / 3600.0f);
            // The range ends at -86400, which gives 24 hours; anything earlier falls through to
            // the absolute date.
            string = context.getResources().getQuantityString(
                    R.plurals.zm_mm_reminders_reminded_hours_285622,
                    hours,
                    new Object[] {
                            Integer.valueOf(hours)
                    });
            return string;
        } else {
            // More than a day past shows the absolute date and time of expiryMs.
            string = context.getString(
                    R.string.zm_mm_reminders_reminded_on_time_285622,
                    new Object[] {
                            dateFormat.format(date),
                            timeFormat.format(date)
                    });
            return string;
        }
    }

    /**
     * Copies every entry of PendingReminders into the repository by session and server time;
     * onActive calls it before startObserve, so the first fetch can include them.
     */
    private final void persistReminders() {
        for (PendingReminder pendingReminder : PendingReminders.INSTANCE.getAll()) {
            repository.addReminder(pendingReminder.getSession(), pendingReminder.getSvrTime());
        }
    }

    /**
     * Bit 1 of mask replaces the item with null, which stops any sound animation on the next
     * refresh.
     */
    public static /* synthetic */ void setSoundItem$default(RemindersLivedata remindersLivedata, MMMessageItem messageItem, int mask, Object marker) {
        if ((mask & 1) != 0) {
            messageItem = null;
        }
        remindersLivedata.setSoundItem(messageItem);
    }

    /**
     * Bit 2 of mask nulls the dirty set and bit 4 nulls the exclusion list. The listener passes 4,
     * 2 or 6; for example, 6 means a full refresh with neither.
     */
    public static /* synthetic */ void fetchLatestReminders$default(RemindersLivedata remindersLivedata, String caller, HashSet dirtySet, List excludeIdentifiers, int mask, Object marker) {
        if ((mask & 2) != 0) {
            dirtySet = null;
        }
        if ((mask & 4) != 0) {
            excludeIdentifiers = null;
        }
        remindersLivedata.fetchLatestReminders(caller, dirtySet, excludeIdentifiers);
    }

    /**
     * Writes each reminder's session, message id, times, timeout and notification body to the
     * debug log; the results are only logged, not stored.
     */
    private final void logReminders(String caller) {
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        List<IMProtos.ReminderInfo> reminders = repository.getReminders();
        ZMLog.d(TAG, caller + " reminder list size is " + reminders.size());
        for (IMProtos.ReminderInfo reminderInfo : reminders) {
            ZMLog.d(TAG, "display reminder session " + reminderInfo.getSession() + ", msg id: " + reminderInfo.getMsgId());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
            ZMLog.d(TAG, "display reminder srv time " + simpleDateFormat.format(new Date(reminderInfo.getSvrTime())) + " " + reminderInfo.getSvrTime());
            ZMLog.d(TAG, "display reminder expiry " + simpleDateFormat.format(new Date(reminderInfo.getExpiry())));
            ZMLog.d(TAG, "display reminder timeout " + Integer.valueOf(reminderInfo.getTimeout()));
            ZoomChatSession sessionById = zoomMessenger.getSessionById(reminderInfo.getSession());
            if (sessionById == null) {
                return;
            }
            ZoomMessage messageByServerTime = sessionById.getMessageByServerTime(reminderInfo.getSvrTime(), true);
            if (messageByServerTime == null) {
                return;
            }
            ZMLog.d(TAG, "kim reminderNotificationBody " + ReminderNotificationHelper.buildBody(
                    repository.getMessageContent(messageByServerTime), reminderInfo.getNote(), context));
        }
    }

    /**
     * Rebuilds the whole list on each call. dirtySet flags the items whose message keys it
     * contains, excludeIdentifiers names reminders to leave out and delete, and either may be
     * null. The order is build, classify, filter, post, then sync and delete, so the posted list
     * already lacks the deleted reminders.
     */
    private final void fetchLatestReminders(String caller, HashSet<MessageKey> dirtySet, List<ReminderTimeIdentifier> excludeIdentifiers) {
        ZMLog.d("kim reminder live data", "calling fetchLatestReminders reason: " + caller);
        logReminders(caller);

        List<ReminderItem> reminderItems = new ArrayList<>();
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        // Without a messenger nothing is posted and the previous value stays.
        if (zoomMessenger == null) {
            return;
        }

        for (IMProtos.ReminderInfo reminderInfo : repository.getReminders()) {
            // Each reminder starts with no message item; one is prepared later for status 1 or by
            // isBuddyBlocked.
            reminderItems.add(new ReminderItem(
                    reminderInfo, null, null, false, 0L, 30, null));
        }

        ArrayList<ReminderItem> filteredItems = new ArrayList<>();
        ArrayList<ReminderTimeIdentifier> removeIdentifiers = new ArrayList<>();
        boolean shouldSyncReminders = false;
        if (!(excludeIdentifiers == null || excludeIdentifiers.isEmpty())) {
            // Excluded identifiers are queued for deletion and counted in the posted result.
            removeIdentifiers.addAll(excludeIdentifiers);
        }

        for (ReminderItem item : reminderItems) {
            if (excludeIdentifiers != null) {
                String session = item.getReminderInfo().getSession();
                long svrTime = item.getReminderInfo().getSvrTime();
                // Matching uses ReminderTimeIdentifier equality, so both session and server time
                // must agree.
                if (excludeIdentifiers.contains(new ReminderTimeIdentifier(session, svrTime))) {
                    continue;
                }
            }

            // Reminders whose sender is blocked are deleted whatever their status.
            if (isBuddyBlocked(item)) {
                removeIdentifiers.add(new ReminderTimeIdentifier(item.getReminderInfo().getSession(), item.getReminderInfo().getSvrTime()));
            } else {
                int messageStatus = item.getReminderInfo().getMessageStatus();
                // Status 0 hides the item and requests one repository sync after the loop.
                if (messageStatus == 0) {
                    shouldSyncReminders = true;
                } else if (messageStatus == 1) {
                    // For status 1, if a message item can be prepared, its downloads are started
                    // and the item is prepared for display; otherwise the reminder is deleted.
                    if (item.prepareMessageItem(context)) {
                        MMMessageItem messageItem = item.getMessageItem();
                        if (messageItem != null) {
                            String giphyId = messageItem.giphyId;
                            if (giphyId != null) {
                                // A GIF attachment gets an auto-download check in the reminder's
                                // session; the result arrives through
                                // Indicate_DownloadGIFFromGiphyResultIml.
                                zoomMessenger.checkGiphyAutoDownload(
                                        context,
                                        item.getReminderInfo().getSession(),
                                        giphyId,
                                        false);
                            }
                        }

                        ZoomChatSession sessionById = zoomMessenger.getSessionById(item.getReminderInfo().getSession());
                        // When the session is gone, the item is neither shown nor deleted on this
                        // pass.
                        if (sessionById == null) {
                            continue;
                        }
                        sessionById.checkAutoDownloadForMessage(item.getReminderInfo().getMsgId());
                        MMMessageItem messageItem2 = item.getMessageItem();
                        if (messageItem2 != null && messageItem2.hasPreview) {
                            // The preview is requested only when its file is not on disk;
                            // completion reaches onConfirmPreviewPicFileDownloaded, which
                            // refreshes with this message marked dirty.
                            if (!FileChecks.exists(item.getMessageItem().previewPath)) {
                                sessionById.downloadPreviewAttachmentForMessage(item.getReminderInfo().getMsgId());
                            }
                        }
                        List<String> requestIds = LinkPreviewHelper.getRequestIds(item.getMessageItem());
                        if (requestIds != null) {
                            for (String reqId : requestIds) {
                                // Each link-preview request id maps to this item, so
                                // OnDownloadFavicon or OnDownloadImage can find it when that
                                // download ends; a later fetch overwrites the same key with the
                                // newer item.
                                pendingRequests.put(reqId, item);
                            }
                        }

                        prepareReminderItem(item, filteredItems, zoomMessenger, dirtySet);
                    } else {
                        removeIdentifiers.add(new ReminderTimeIdentifier(item.getReminderInfo().getSession(), item.getReminderInfo().getSvrTime()));
                    }
                } else if (messageStatus == 10) {
                    ZMLog.d(TAG, "a message has ReminderMessageStatus_Fail status");
                    removeIdentifiers.add(new ReminderTimeIdentifier(item.getReminderInfo().getSession(), item.getReminderInfo().getSvrTime()));
                } else if (messageStatus != 100) {
                    if (item.needsSync()) {
                        shouldSyncReminders = true;
                    } else {
                        removeIdentifiers.add(new ReminderTimeIdentifier(item.getReminderInfo().getSession(), item.getReminderInfo().getSvrTime()));
                    }
                }
            }
        }
        ArrayList<ReminderItem> shownItems = new ArrayList<>();
        for (ReminderItem reminderItem : filteredItems) {

            boolean keep = true;
            // Filtering uses the reminder timeout, so a timeout of 0, for example, appears under
            // Past and not Upcoming.
            switch (this.filterType) {
                case All:
                    break;
                case Upcoming:
                    keep = reminderItem.getReminderInfo().getTimeout() > 0;
                    break;
                case Past:
                    keep = reminderItem.getReminderInfo().getTimeout() <= 0;
                    break;
            }

            if (keep) {
                shownItems.add(reminderItem);
            }
        }

        // A negative unread count marks the result as not loaded.
        boolean loaded = repository.getUnreadCount() >= 0;
        // postValue delivers on the main thread; the third value counts every reminder queued for
        // deletion, excluded ones included.
        postValue(new ReminderLoadResult(shownItems, loaded, removeIdentifiers.size()));

        // A single sync covers every item that asked for one.
        if (shouldSyncReminders) {
            repository.syncReminders();
        }

        for (ReminderTimeIdentifier identifier : removeIdentifiers) {
            repository.removeReminder(identifier.getSessionId(), identifier.getSvrTime());
        }
    }

    /**
     * Fills display state on an item that passed status 1 and appends it to preparedItems; this
     * method only ever sets dirty, never clears it.
     */
    private final void prepareReminderItem(ReminderItem reminderItem, List<ReminderItem> preparedItems, ZoomMessenger zoomMessenger, HashSet<MessageKey> dirtySet) {
        String session = reminderItem.getReminderInfo().getSession();
        long svrTime = reminderItem.getReminderInfo().getSvrTime();
        reminderItem.setHighlightTime(getHighlightTime(new ReminderTimeIdentifier(session, svrTime)));
        // The text depends on the current timeout, so it is recomputed on every fetch, including
        // the 60-second timer.
        reminderItem.setReminderText(buildReminderText(reminderItem.getReminderInfo().getTimeout(), reminderItem.getReminderInfo().getExpiry()));
        if (!(dirtySet == null || dirtySet.isEmpty())) {
            String msgId = reminderItem.getReminderInfo().getMsgId();
            // The key uses the reminder's own session and msgId, so it matches keys built from the
            // message item's ids.
            if (dirtySet.contains(new MessageKey(session, msgId))) {
                reminderItem.setDirty(true);
            }
        }

        MMMessageItem currentSoundItem = this.soundItem;
        MMMessageItem messageItem = reminderItem.getMessageItem();
        // Only a change in animation state marks the item dirty: starting on the matching item, or
        // stopping on any other item that was animating.
        if (currentSoundItem != null
                && Objects.equals(currentSoundItem.sessionId, messageItem == null ? null : messageItem.sessionId)
                && Objects.equals(currentSoundItem.messageId, messageItem == null ? null : messageItem.messageId)) {
            // the item whose sound animation is requested starts playing it
            if (messageItem == null || !messageItem.soundAnimating) {
                if (messageItem != null) {
                    messageItem.soundAnimating = true;
                }
                reminderItem.setDirty(true);
            }
        } else if (messageItem != null && messageItem.soundAnimating) {
            messageItem.soundAnimating = false;
            reminderItem.setDirty(true);
        }

        MMMessageItem messageItem2 = reminderItem.getMessageItem();
        if (messageItem2 != null) {
            messageItem2.isReminderItem = true;
        }

        MMMessageItem messageItem3 = reminderItem.getMessageItem();
        if (messageItem3 != null) {
            messageItem3.isShownInReminders = true;
        }

        MMMessageItem messageItem4 = reminderItem.getMessageItem();
        if (messageItem4 != null) {
            // Starred state is looked up on each fetch by session and server time, so the refresh
            // from onStarredMessagesChanged picks it up.
            messageItem4.isStarred = zoomMessenger.isStarMessage(reminderItem.getReminderInfo().getSession(), reminderItem.getReminderInfo().getSvrTime());
        }

        preparedItems.add(reminderItem);
    }

    /**
     * Returns false when the messenger or buddy is unknown. It may prepare the item's message item
     * as a side effect, and that message item stays on the item.
     */
    private final boolean isBuddyBlocked(ReminderItem reminderItem) {
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }

        String jid;
        // The message is found first, so a message's sender is checked rather than its session.
        if (reminderItem.getMessageItem() != null || reminderItem.prepareMessageItem(context)) {
            jid = reminderItem.getMessageItem().fromJid;
        } else {
            jid = reminderItem.getReminderInfo().getSession();
        }
        ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(jid);
        if (buddyWithJID == null) {
            return false;
        }
        return buddyWithJID.isIMBlockedByIB();
    }

    /**
     * Exposes the same request map that the link-preview listener reads and removes from.
     */
    public static final HashMap getPendingRequests(RemindersLivedata remindersLivedata) {
        return remindersLivedata.pendingRequests;
    }

    /**
     * Calls stopObserve first so a repeated call does not register the same listeners twice. The
     * initial sync and fetch run only when the repository reports an unread count of zero or more.
     */
    private final void startObserve() {
        stopObserve();
        ZoomMessengerUIListenerMgr.getInstance().addListener(messengerListener);
        CrawlerLinkPreviewUI.getInstance().addListener(linkPreviewListener);

        if (repository.getUnreadCount() >= 0) {
            repository.syncReminders();
            fetchLatestReminders("startObserve", null, null);
        }
    }

    public static final RemindersRepository getRepository(RemindersLivedata remindersLivedata) {
        return remindersLivedata.repository;
    }

    /**
     * Removes the same listener instances that startObserve added; the 60-second task is cancelled
     * separately in onInactive.
     */
    private final void stopObserve() {
        ZoomMessengerUIListenerMgr.getInstance().removeListener(messengerListener);
        CrawlerLinkPreviewUI.getInstance().removeListener(linkPreviewListener);
    }

    /**
     * Scans the currently emitted items, not the repository, and returns the index of the first
     * with the given session and server time, or null when absent or when nothing has been
     * emitted. highlight true stores the current time for that reminder and false removes it; the
     * refresh that follows carries the change, while the returned index refers to the list before
     * it.
     */
    public final Integer findPositionAndHighlight(String sessionId, long svrTime, boolean highlight) {
        ReminderTimeIdentifier reminderTimeIdentifier = new ReminderTimeIdentifier(sessionId, svrTime);
        ReminderLoadResult value = getValue();
        if (value != null) {
            int size = value.getItems().size();
            for (int i = 0; i < size; i++) {
                if (Objects.equals(
                        value.getItems().get(i).getReminderInfo().getSession(), sessionId)
                        && value.getItems().get(i).getReminderInfo().getSvrTime() == svrTime) {

                    if (highlight) {
                        highlightTimes.put(reminderTimeIdentifier, Long.valueOf(System.currentTimeMillis()));
                    } else {
                        highlightTimes.remove(reminderTimeIdentifier);
                    }

                    if (hasActiveObservers()) {
                        fetchLatestReminders("getPositionAndHighLight", null, null);
                    }
                    return i;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * @param reminderFilterType The filter type to set.
     */
    public final void setFilterType(Companion.ReminderFilterType reminderFilterType) {
        // With active observers the new filter applies at once; otherwise the next fetch, such as
        // the one in startObserve, applies it.
        filterType = reminderFilterType;
        if (hasActiveObservers()) {
            fetchLatestReminders("setFilterType", null, null);
        }
    }

    /**
     * The sound animation moves to the given item, or stops when it is null, on the refresh that
     * follows; without active observers the change waits for the next fetch.
     */
    public final void setSoundItem(MMMessageItem messageItem) {
        soundItem = messageItem;
        if (hasActiveObservers()) {
            fetchLatestReminders("playSoundAnimation", null, null);
        }
    }

    /**
     * Does nothing without active observers or a message id; otherwise refreshes with only this
     * message's key marked dirty.
     */
    public final void markMessageDirty(MMMessageItem messageItem) {
        if (hasActiveObservers()) {
            HashSet<MessageKey> dirtySet = new HashSet<>();
            String messageId = messageItem.messageId;
            if (messageId != null) {
                String sessionId = messageItem.sessionId;
                dirtySet.add(new MessageKey(sessionId, messageId));
                fetchLatestReminders("updateMessageItemMarkAsDirty", dirtySet, null);
                return;
            }
        }
    }

    /**
     * Order matters: pending reminders go into the repository before startObserve syncs and
     * fetches, and the first timer tick comes 60 s later.
     */
    @Override
    public void onActive() {
        super.onActive();
        persistReminders();
        startObserve();
        handler.postDelayed(
                refreshTask,
                refreshIntervalMs);
    }

    /**
     * Unregisters both listeners and cancels the timer chain started in onActive before handing
     * off to the superclass.
     */
    @Override
    public void onInactive() {
        stopObserve();
        handler.removeCallbacks(refreshTask);
        super.onInactive();
    }
}
