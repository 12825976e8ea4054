/*
 * Stand-in for the client's native meeting engine's chat policy (JNI bridge): what the meeting's
 * chat allows, worked out from the meeting ConfMeeting keeps (its chat session, a persistent
 * meeting chat group of the messenger, its team chat, the waiting room) and the messenger's
 * account settings.
 */
package us.zoom.proguard;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMeeting;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

public class PmcChatUtils {
    @NonNull
    private static ZoomMessenger messenger() {
        return ZmPTApp.getInstance().getZoomMessenger();
    }

    @Nullable
    private static ZoomGroup chatGroup() {
        return messenger().getGroupById(ConfMeeting.getInstance().getChatSessionId());
    }

    /** The meeting's chat is a persistent meeting chat (a group the messenger keeps). */
    public static boolean isPmcEnabled() {
        ZoomGroup group = chatGroup();
        return group != null && group.isPMCGroup();
    }

    public static boolean isInWaitingRoom() {
        return ConfMeeting.getInstance().isInWaitingRoom();
    }

    /** Puts the chat's notice (that it stays in the team chat) into the meeting's chat once. */
    public static void setPmcSystemMessage(@NonNull String text, int messageType) {
        ZoomGroup group = chatGroup();
        if (group != null && group.isNeedInsertPMCGroupChatSysMsg()) {
            messenger().insertSystemMessage(group.getGroupID(), null, text, messenger().now() / 1000, false,
                    messageType, null);
        }
    }

    /** No actions on the engine's notices, nor in the waiting room. */
    public static boolean isActionDisabled(@Nullable MMMessageItem item) {
        return item == null || TextUtils.isEmpty(item.fromJid) || isInWaitingRoom();
    }

    public static boolean isMessageActionsEnabled() {
        return !isInWaitingRoom();
    }

    /** My own messages, once sent. */
    public static boolean canEditMessage(@Nullable MMMessageItem item) {
        return !isActionDisabled(item) && item.isComeFromMe && !item.isTemporary();
    }

    public static boolean canDeleteMessage(@Nullable MMMessageItem item) {
        return canEditMessage(item);
    }

    public static boolean canCopyText() {
        return messenger().msgCopyGetOption() == 1;
    }

    /** Replies in threads are kept only by a persistent meeting chat. */
    public static boolean canReplyMessage(@Nullable MMMessageItem item) {
        return !isActionDisabled(item) && isPmcEnabled() && ZoomFeatureFlags.isThreadReplyEnabled();
    }

    public static boolean isThreadOpenDisabled(@Nullable MMMessageItem item) {
        return !isPmcEnabled();
    }

    /** Who a message to no one in particular goes to: everyone, or in a webinar the panelists. */
    public static int getDefaultReceiverNameRes() {
        return ConfMeeting.getInstance().isWebinar() ? R.string.zm_webinar_txt_hosts_and_panelists
                : R.string.zm_mi_everyone;
    }

    /** The check-in said I belong to the meeting's team chat. */
    public static boolean canJumpToTeamChat() {
        return ConfMeeting.getInstance().isPmcBelongTo() && !TextUtils.isEmpty(ConfMeeting.getInstance().getPmcGroupId());
    }

    /** Asks the meeting to go on in its team chat (the team chat app, which no screen here holds). */
    public static void jumpToTeamChat() {
        if (canJumpToTeamChat()) {
            ConfMeeting.getInstance().requestTeamChat();
        }
    }

    public static boolean isPmcContinueConversationEnabled() {
        return isPmcEnabled() && ConfMeeting.getInstance().isPmcBelongTo();
    }

    /** The meeting has a team chat that I am not in. */
    public static boolean isPmcGuest() {
        return isPmcEnabled() && !ConfMeeting.getInstance().isPmcBelongTo()
                && ConfMeeting.getInstance().getTeamChatChannelId() != null;
    }

    /** The meeting's chat is a group chat of its own, with no team chat. */
    public static boolean isPmcGroupChat() {
        return isPmcEnabled() && ConfMeeting.getInstance().getTeamChatChannelId() == null;
    }

    public static boolean isPmcTeamChatDisabled() {
        return !isPmcEnabled();
    }
}
