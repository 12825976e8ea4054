/*
 * Turns messenger UI callbacks into refreshes of the RemindersLivedata it is given. Each refresh
 * goes through the static fetchLatestReminders$default helper, with the callback name as the
 * caller label. Callbacks about one message build a set of MessageKey entries (session id plus
 * message id), so the refresh marks only those reminder items dirty. A revoke instead passes a
 * ReminderTimeIdentifier list, so that reminder is dropped and deleted. Most other callbacks ask
 * for a plain full refresh, and three of them defer it by 500 ms on the live data's main-looper
 * handler; failed or blank input is ignored before any refresh is requested.
 */
package com.belrozo.videobox.livedata;

import android.os.Bundle;
import android.os.Handler;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.GroupAction;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.LogValue;
import us.zoom.proguard.MessageKey;
import us.zoom.proguard.ReminderItem;
import us.zoom.proguard.ReminderLoadResult;
import us.zoom.proguard.ZoomMessengerHelper;

/**
 * @see IZoomMessengerUIListener
 */
public final class ReminderMessengerListener extends SimpleZoomMessengerUIListener {

    /**
     * Shared target of every callback; the live data registers this listener in startObserve and
     * unregisters it in stopObserve.
     */
    public final RemindersLivedata remindersLivedata;

    public ReminderMessengerListener(RemindersLivedata remindersLivedata) {
        this.remindersLivedata = remindersLivedata;
    }

    /**
     * A nonzero errorType or a blank session or message id ends the call. Matching is by file id
     * against the emitted items, so a GIF shared by several reminders in the same session marks
     * each of them.
     */
    @Override
    public void Indicate_DownloadGIFFromGiphyResultIml(
            int errorType,
            String fileId,
            String gifDownloadUrl,
            String imageDownloadUrl,
            String sessionId,
            String msgId) {
        if (errorType != 0
                || sessionId == null || StringsKt.isBlank(sessionId)
                || msgId == null || StringsKt.isBlank(msgId)) {
            return;
        }

        // Only reminders currently in the emitted list are examined. An item matches when its
        // giphy id equals the reported file id, and it is then marked by its own message id.
        ReminderLoadResult value = remindersLivedata.getValue();
        HashSet<MessageKey> dirtySet = new HashSet<>();
        // With no emitted value yet, the set stays empty and nothing is refreshed.
        if (value != null) {
            for (ReminderItem reminderItem : value.getItems()) {
                MMMessageItem messageItem = reminderItem.getMessageItem();
                if (messageItem != null
                        && Objects.equals(sessionId, messageItem.sessionId)
                        && Objects.equals(fileId, messageItem.giphyId)
                        && !(messageItem.messageId == null || StringsKt.isBlank(messageItem.messageId))) {
                    String messageId = messageItem.messageId;
                    dirtySet.add(new MessageKey(sessionId, messageId));
                }
            }
        }

        if (dirtySet.isEmpty()) {
            return;
        }
        // Mask 4 keeps the dirty set and forces the exclusion list to null, so every reminder is
        // rebuilt and only the matched ones are flagged dirty.
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Indicate_DownloadGIFFromGiphyResultIml", dirtySet, null, 4, null);
    }

    /**
     * msgId here is an XMPP guid, so it is resolved through the messenger and the session to the
     * message's ID before it can form a MessageKey; if any step along that chain is missing, the
     * callback ends without a refresh.
     */
    @Override
    public void Indicate_EditMessageResultIml(
            String requestId,
            String sessionId,
            String msgId,
            long svrTime,
            long traceCode,
            boolean succeed) {
        if (!succeed
                || sessionId == null || StringsKt.isBlank(sessionId)) {
            return;
        }

        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        ZoomMessage messageByXMPPGuid = session.getMessageByXMPPGuid(msgId);
        if (messageByXMPPGuid == null) {
            return;
        }

        String messageId = messageByXMPPGuid.getMessageID();
        if (messageId == null) {
            return;
        }

        HashSet<MessageKey> dirtySet = new HashSet<>();
        dirtySet.add(new MessageKey(sessionId, messageId));
        if (dirtySet.isEmpty()) {
            return;
        }
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Indicate_EditMessageResultIml", dirtySet, null, 4, null);
    }

    /**
     * A successful revoke is identified by session and server time, not by message id. Mask 2
     * clears the dirty set and keeps the exclusion list, so fetchLatestReminders skips the revoked
     * reminder while building the list and then removes it from the repository; for example,
     * sessionId "s" and svrTime 1000 drop the reminder stored for ("s", 1000).
     */
    @Override
    public void Indicate_RevokeMessageResult(
            String requestId,
            String sessionId,
            String groupId,
            String msgId,
            long svrTime,
            long traceCode,
            boolean succeed,
            List<String> arrayList,
            Bundle bundle) {
        if (!succeed
                || sessionId == null || StringsKt.isBlank(sessionId)) {
            return;
        }

        List<RemindersLivedata.ReminderTimeIdentifier> revokedIdentifiers = new ArrayList<>();
        revokedIdentifiers.add(new RemindersLivedata.ReminderTimeIdentifier(sessionId, svrTime));
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Indicate_RevokeMessageResult",
                null,
                revokedIdentifiers, 2, null);
    }

    /**
     * Mask 6 clears both the dirty set and the exclusion list, giving a full rebuild with no item
     * forced dirty; the callback's arguments are not read.
     */
    @Override
    public void Notify_CloseReminder(IMProtos.ReminderInfo reminderInfo, boolean byMe) {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Notify_CloseReminder",
                null,
                null, 6, null);
    }

    /**
     * Like Notify_CloseReminder, this is a full refresh that ignores its argument.
     */
    @Override
    public void Notify_ReminderExpire(IMProtos.ReminderInfo reminderInfo) {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Notify_ReminderExpire",
                null,
                null, 6, null);
    }

    /**
     * Negative counts are ignored. A positive count marks the repository as having unread
     * reminders before the sync; zero skips that mark but still syncs and refreshes.
     */
    @Override
    public void Notify_ReminderUpdateUnread(int count) {
        if (count < 0) {
            return;
        }

        if (count > 0) {
            RemindersLivedata.getRepository(remindersLivedata).markHasUnread();
        }

        RemindersLivedata.getRepository(remindersLivedata).syncReminders();
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Notify_ReminderUpdateUnread",
                null,
                null, 6, null);
    }

    @Override
    public void Notify_SetReminder(IMProtos.ReminderInfo reminderInfo, int event, boolean fromOtherDevice) {
        // The event code only selects a name for the debug log. Codes 0 to 3 have names and
        // anything else logs as unknown, and every event leads to the same full refresh.
        String eventName;
        if (event == 0) {
            eventName = "ReminderEvent_None";
        } else if (event == 1) {
            eventName = "ReminderEvent_Set";
        } else if (event == 2) {
            eventName = "ReminderEvent_Edited";
        } else if (event != 3) {
            eventName = "unknown";
        } else {
            eventName = "ReminderEvent_Rescheduled";
        }
        ZMLog.d(
                "RemindersLivedata",
                "Notify_SetReminder " + LogValue.of(eventName));
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Notify_SetReminder",
                null,
                null, 6, null);
    }

    /**
     * Blank session ids are ignored; a valid one is not passed on, so it triggers a full refresh.
     */
    @Override
    public void Notify_SyncReminderMessages(String sessionId) {
        if (sessionId == null || StringsKt.isBlank(sessionId)) {
            return;
        }

        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "Notify_SyncReminderMessages",
                null,
                null, 6, null);
    }

    /**
     * Any blocked-buddy report triggers a full refresh, during which isBuddyBlocked drops
     * reminders whose sender is now blocked.
     */
    @Override
    public void indicate_BuddyBlockedByIB(List<String> jids) {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "indicate_BuddyBlockedByIB",
                null,
                null, 6, null);
    }

    /**
     * The caller label differs from the method name, which matters only for the log; the refresh
     * recomputes each item's starred flag.
     */
    @Override
    public void onStarredMessagesChanged() {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "notify_StarMessageDataUpdate",
                null,
                null, 6, null);
    }

    /**
     * Unlike the edit callback, msgGuid is used directly as the key's message id, with no lookup
     * through the session.
     */
    @Override
    public void onConfirmFileDownloaded(
            String sessionId, String msgGuid, long downloadToken, int errorType) {
        if (errorType != 0
                || sessionId == null || StringsKt.isBlank(sessionId)
                || msgGuid == null || StringsKt.isBlank(msgGuid)) {
            return;
        }

        HashSet<MessageKey> dirtySet = new HashSet<>();
        dirtySet.add(new MessageKey(sessionId, msgGuid));
        if (dirtySet.isEmpty()) {
            return;
        }
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "onConfirmFileDownloaded", dirtySet, null, 4, null);
    }

    /**
     * After the same checks as the file download, the refresh is posted to run 500 ms later on the
     * main-looper handler. The lambda captures the dirty set, and no earlier post is cancelled, so
     * repeated callbacks each cause a refresh.
     */
    @Override
    public void onConfirmPreviewPicFileDownloaded(
            String sessionId, String msgId, long fileId, int errorType) {
        if (errorType != 0
                || sessionId == null || StringsKt.isBlank(sessionId)
                || msgId == null || StringsKt.isBlank(msgId)) {
            return;
        }

        HashSet<MessageKey> dirtySet = new HashSet<>();
        dirtySet.add(new MessageKey(sessionId, msgId));
        if (dirtySet.isEmpty()) {
            return;
        }
        Handler handler = RemindersLivedata.getHandler(remindersLivedata);
        handler.postDelayed(() -> runPreviewDownloaded(remindersLivedata, dirtySet), 500L);
    }

    /**
     * A full refresh is scheduled 500 ms later on the same handler only when actionType is 0 and
     * the group action has type 4 and includes the current user.
     */
    @Override
    public void onGroupAction(
            int actionType, GroupAction groupAction, String operator) {
        if (actionType == 0 && groupAction != null && groupAction.getActionType() == 4
                && groupAction.isMeInBuddies()) {
            Handler handler = RemindersLivedata.getHandler(remindersLivedata);
            handler.postDelayed(() -> runGroupAction(remindersLivedata), 500L);
        }
    }

    /**
     * A non-blank jid triggers a full refresh; the jid is not used to narrow it.
     */
    @Override
    public void onIndicateInfoUpdatedWithJID(final String jid) {
        if (jid == null || StringsKt.isBlank(jid)) {
            return;
        }

        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "onIndicateInfoUpdatedWithJID",
                null,
                null, 6, null);
    }

    /**
     * Each non-blank update posts its own delayed full refresh; none is coalesced or cancelled, so
     * a burst of updates runs one refresh each, 500 ms after its own callback.
     */
    @Override
    public void onChatSessionUpdated(String sessionId) {
        if (sessionId == null || StringsKt.isBlank(sessionId)) {
            return;
        }

        Handler handler = RemindersLivedata.getHandler(remindersLivedata);
        handler.postDelayed(() -> runChatSessionUpdate(remindersLivedata), 500L);
    }

    /**
     * Runs on the main looper from the handler post; the raw HashSet is the MessageKey set built
     * by onConfirmPreviewPicFileDownloaded.
     */
    private static void runPreviewDownloaded(RemindersLivedata remindersLivedata, HashSet dirtySet) {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "onConfirmPreviewPicFileDownloaded",
                dirtySet,
                null, 4, null);
    }

    /**
     * Deferred body of onChatSessionUpdated; its caller label is the only difference from the
     * other full refreshes.
     */
    private static void runChatSessionUpdate(RemindersLivedata remindersLivedata) {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "onNotify_ChatSessionUpdate",
                null,
                null, 6, null);
    }

    /**
     * Deferred body of onGroupAction, run 500 ms after a qualifying group action.
     */
    private static void runGroupAction(RemindersLivedata remindersLivedata) {
        RemindersLivedata.fetchLatestReminders$default(remindersLivedata,
                "onGroupAction",
                null,
                null, 6, null);
    }
}
