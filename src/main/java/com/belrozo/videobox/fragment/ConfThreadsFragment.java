/*
 * Shows the in-meeting chat thread list and wires its title bar, input panel, message menus and
 * reactions to the meeting and messenger state. getAnchorView inflates the meeting title bar and
 * fills the view fields that initViews, onMessagesLoaded, updateMuteIcon and onTeamChatCheckIn
 * later use without null checks, so it has to run before them. requestPmcTeamChatInfo sends a team
 * chat check-in request built from the conference account id and the PMC channel id, and
 * onTeamChatUpdated re-sends it. onTeamChatCheckIn stores the reported group id and membership in
 * ConfInstManager, reloads messages and shows at most one sticker popup. The static startThreads
 * methods pack the arguments that initInputFragment later reads back to build the input panel.
 */
package com.belrozo.videobox.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.util.zmurl.StatusSync;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.sticker.PMCStickerView;
import com.belrozo.videobox.view.mm.sticker.StickerManager;

import java.util.ArrayList;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.ConfInstManager;
import us.zoom.proguard.ConfSettingsHelper;
import us.zoom.proguard.ConfUserListHelper;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.MessageMenuItem;
import us.zoom.proguard.PmcChatUtils;
import us.zoom.proguard.ReactionChecker;
import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.StringUtils;
import us.zoom.proguard.UnreadStats;
import us.zoom.proguard.ZmAlertDialog;
import us.zoom.proguard.ZmAppUtils;
import us.zoom.proguard.ZmEventTracker;
import us.zoom.proguard.ZoomFeatureFlags;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Thread list for meeting chat built on MMThreadsBaseFragment, whose fields (chatInputFragment,
 * threadsRecyclerView, stickerPanel, anchorInfo, badgeView, currentItem, emojiTimeMap,
 * chatController, uiHandler) this class reads and replaces.
 */
public class ConfThreadsFragment extends MMThreadsBaseFragment {

    /**
     * Returned as the tab tag and also used as the log tag.
     */
    public static final String TAG = "ConfThreadsFragment";

    /**
     * These five title bar views stay null until getAnchorView inflates the layout;
     * updateModerationVisibility is the only method below that checks for null first.
     */
    private ImageView chatMuteButton;
    private TextView titleView;
    private TextView moderationView;
    private Button backButton;
    private ImageView jumpToTeamChatButton;
    /**
     * Starts true and is overwritten in initInputFragment from the "chat_send_enable" argument,
     * which is also true when no arguments exist or the key is absent.
     */
    private boolean chatSendEnabled = true;

    /**
     * Passed as the cancel button listener of the mute dialog, so that button runs no code of its
     * own.
     */
    private static void doNothing(DialogInterface dialog, int which) {
    }

    @Override
    public String getTabTag() {
        return TAG;
    }

    @Override
    public View getAnchorView() {
        // Inflated with no parent, so the root view gets no layout params from a container here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_thread_titlebar_meeting, null);
        chatMuteButton = view.findViewById(R.id.btnChatMute);
        titleView = view.findViewById(R.id.txtTitle);
        backButton = view.findViewById(R.id.btnBack);
        jumpToTeamChatButton = view.findViewById(R.id.btnChatJumpToTeamChat);
        // The fragment itself is the click listener; the button is told apart by id in
        // onHeaderClick.
        jumpToTeamChatButton.setOnClickListener(this);
        // The spoken label joins the two strings with one space between them.
        jumpToTeamChatButton.setContentDescription(
                String.format("%s %s", getString(R.string.zm_tab_content_team_chat_419860),
                        getString(R.string.zm_sip_sms_session_member_item_detail_desc_137657)));
        moderationView = view.findViewById(R.id.txtModeration);
        // The moderation label is shown only while isMyDlpEnabled returns true for the default
        // conference instance.
        moderationView.setVisibility(ConfInstManager.getInstance().getDefaultConfInst().isMyDlpEnabled() ? View.VISIBLE : View.GONE);
        // Issues the check-in request; until onTeamChatCheckIn runs, the jump-to-team-chat button
        // keeps the visibility set in the layout.
        requestPmcTeamChatInfo();
        updateModerationVisibility();

        return view;
    }

    /**
     * Returns false for every view, item and emoji.
     */
    public boolean handleMessageAction(View v, MMMessageItem item, String emoji) {
        return false;
    }

    @Override
    public void onHeaderClick(View v) {
        // Header clicks are routed by view id. Back closes the fragment through onBackRequested.
        if (v.getId() == R.id.btnBack) {
            onBackRequested();
        } else if (v.getId() == R.id.btnChatMute) {
            showMuteDialog();
        } else if (v.getId() == R.id.btnChatJumpToTeamChat) {
            PmcChatUtils.jumpToTeamChat();
        }
    }

    @Override
    public int getTitleBarHeight() {
        // Reports a height of zero on every call.
        return 0;
    }

    /**
     * Chooses the title in order: webinar title only when the conference is connected and its
     * context reports a webinar; otherwise the waiting room label while in the waiting room;
     * otherwise the meeting chat title. A webinar that is not yet connected therefore falls
     * through to the waiting room or meeting branches.
     */
    @Override
    public void initViews() {
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        boolean isConnected = confInst.isConfConnected();
        boolean isWebinar = false;
        if (isConnected) {
            IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
            if (confContext != null && confContext.isWebinar()) {
                isWebinar = true;
            }
        }
        if (isWebinar) {
            titleView.setText(R.string.zm_title_webinar_chat_419060);
        } else {
            if (!PmcChatUtils.isInWaitingRoom()) {
                // The generic meeting chat title is set first and then replaced by the meeting
                // topic when PMC is enabled.
                titleView.setText(R.string.zm_title_meeting_chat_419060);
                if (PmcChatUtils.isPmcEnabled()) {
                    titleView.setText(confInst.getMeetingTopic());
                }
            } else {
                titleView.setText(R.string.zm_lbl_in_meeting_settings_enable_waiting_room_150183);
            }
        }
        chatMuteButton.setOnClickListener(this);
        // The mute button is hidden when chat mute is disabled in the settings, but its icon is
        // still refreshed below.
        chatMuteButton.setVisibility(ConfSettingsHelper.isMuteChatDisabled() ? View.GONE : View.VISIBLE);
        updateMuteIcon();
        if (PmcChatUtils.isPmcEnabled()) {
            // stickerPanel is created only when PMC is enabled; showStickerPopup does nothing
            // while it is null.
            stickerPanel = new StickerManager(getContext());
        }
        backButton.setOnClickListener(this);
    }

    @Override
    public void refreshTitleBar() {
        // Returns at once when detached; when attached there is nothing further to refresh.
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void showJumpToChat() {
    }

    @Override
    public void onBackRequested() {
        // The input fragment is told to dismiss before this fragment finishes; when no input
        // fragment exists the event is still tracked and the fragment still finishes.
        if (chatInputFragment != null) {
            chatInputFragment.onDismiss();
        }
        ZmEventTracker.trackEvent(94, 22, 19);
        finishFragment(true);
    }

    @Override
    public void handleConfigurationChange(Configuration configuration) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the list when the view is destroyed, and closes a sticker
        // popup that is still on screen.
        if (threadsRecyclerView != null) {
            threadsRecyclerView.setAdapter(null);
        }
        if (stickerPanel != null && stickerPanel.isShowing()) {
            stickerPanel.dismiss();
        }
    }

    @Override
    public void onKeyboardOpen() {
        super.onKeyboardOpen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the stored PMC membership and group id, so values from an earlier check-in are
        // not used until onTeamChatCheckIn stores new ones.
        ConfInstManager.getInstance().setPmcBelongTo(false);
        ConfInstManager.getInstance().setPmcGroupId(null);
        // Sets the PMC system message text, passing the number 63 with it as it stands.
        PmcChatUtils.setPmcSystemMessage(getString(R.string.zm_lbl_pmc_sys_msg_in_meet_chat_456610), 63);
    }

    @Override
    public void initInputFragment(String sessionId) {
        // An anchor message passed as "anchorMsg" is read once into anchorInfo; while any anchor
        // is set, no input panel is built.
        if (anchorInfo == null && getArguments() != null) {
            anchorInfo =
                    (MMContentMessageAnchorInfo) getArguments().getSerializable("anchorMsg");
        }
        if (anchorInfo != null) {
            return;
        }

        // Stops when the fragment state is already saved, so no panel is added to a fragment whose
        // state has been saved.
        if (isStateSaved()) {
            return;
        }
        // An input panel is only built for an admin in an announcement chat, or for a user allowed
        // to send in any other chat; every other combination leaves the thread view read-only.
        if ((isAnnouncement() && !isAnnouncementAdmin()) || (!isAnnouncement() && !canSendMessage())) {
            return;
        }
        // A blank sessionId also stops here, because it is passed to the input fragment as its
        // "sessionId".
        if (!isChatAvailable() || isInputDisabled() || TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Input panels are hosted by the fragment manager returned for type 2; without one the
        // panel is skipped and only an error is logged.
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            ZMLog.e(TAG, "initInputFragment failed");
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        // Webinars get ConfWebinarChatInputFragment and every other meeting gets
        // ConfChatInputFragment; the choice is made again on each call.
        boolean isWebinar = (confContext != null && confContext.isWebinar());
        ConfChatAttendeeItem attendeeItem = null;
        if (isWebinar) {
            chatInputFragment = new ConfWebinarChatInputFragment();
        } else {
            chatInputFragment = new ConfChatInputFragment();
        }
        // The new input fragment keeps a reference back to this fragment and the shared
        // chatInputCallback before its arguments are set.
        chatInputFragment.setThreadsFragment(this);
        chatInputFragment.setInputCallback(chatInputCallback);

        Bundle args = getArguments();
        if (args != null) {
            // The attendee item given to startThreads is forwarded to the input fragment only when
            // it is present.
            attendeeItem = (ConfChatAttendeeItem) args.getSerializable("EXTRA_CHAT_ITEM");
        }
        Bundle bundle = new Bundle();
        if (attendeeItem != null) {
            bundle.putSerializable("EXTRA_CHAT_ITEM", attendeeItem);
        }
        // With no arguments, sending is enabled; with arguments but no key, the default of true
        // also applies.
        chatSendEnabled = getArguments() == null || getArguments().getBoolean("chat_send_enable", true);
        bundle.putBoolean("chat_send_enable", chatSendEnabled);
        bundle.putString("sessionId", sessionId);
        bundle.putBoolean("isAnnounceMent", isAnnouncement());

        chatInputFragment.setArguments(bundle);
        // replace swaps out any input fragment already in panelActions, so a repeated call leaves
        // one panel rather than two.
        transaction.replace(R.id.panelActions, chatInputFragment, null);
        // Commits even if state has been saved after the isStateSaved check above.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every message item counts as visible.
     */
    public boolean isMessageVisible(MMMessageItem item) {
        return true;
    }

    @Override
    public void onMessagesLoaded() {
        // Leaves the badge untouched when there is no badge view or no messenger.
        if (badgeView == null) {
            return;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // Badge count is all unread messages by setting plus unread requests plus marked-unread
        // messages, minus the unread messages of the session shown here. Example: 80 + 10 + 15 - 4
        // = 101 shows "99+", while 5 + 0 + 0 - 5 = 0 hides the badge.
        int unreadCount = zoomMessenger.getTotalUnreadMessageCountBySetting();
        unreadCount += zoomMessenger.getUnreadRequestCount();
        unreadCount += zoomMessenger.getTotalMarkedUnreadMsgCount();
        ZoomChatSession zoomChatSession = zoomMessenger.findSessionById(sessionId);
        if (zoomChatSession != null) {
            unreadCount -= zoomChatSession.getUnreadMessageCount();
        }
        // The badge also hides when the app setting asks to hide unread badges, and the back
        // button's spoken label then leaves out the count.
        if (unreadCount > 0 && !ZmAppUtils.shouldHideUnreadBadge(VideoBoxApplication.getNonNullInstance())) {
            badgeView.setVisibility(View.VISIBLE);
            String strUnreadCount;
            if (unreadCount > 99) {
                strUnreadCount = "99+";
            } else {
                strUnreadCount = String.valueOf(unreadCount);
            }
            badgeView.setText(strUnreadCount);
            backButton.setContentDescription(
                    getString(R.string.zm_accessibility_back_button_unread_message_179220,
                            strUnreadCount));
        } else {
            badgeView.setVisibility(View.GONE);
            backButton.setContentDescription(
                    getString(R.string.zm_accessibility_back_button_179220));
        }
    }

    @Override
    public void onMessageTap(MMMessageItem item) {
        // Taps reach the input panel only when it is a ConfBaseChatInputFragment; a null or other
        // panel ignores the tap.
        if (chatInputFragment != null
                && chatInputFragment instanceof ConfBaseChatInputFragment) {
            ((ConfBaseChatInputFragment) chatInputFragment).onMessageTap(item);
        }
    }

    @Override
    public void onMessageLongClick(View view, MMMessageItem item) {
        // No menu opens for items whose actions PmcChatUtils reports as disabled.
        if (PmcChatUtils.isActionDisabled(item)) {
            return;
        }
        showMessageMenu(item);
    }

    @Override
    public void startEditMessage(MMMessageItem item) {
        // Editing needs edit permission, a message id, both the input panel and the list, and for
        // end-to-end items an input panel that reports E2E ready.
        if (!PmcChatUtils.canEditMessage(item)) {
            return;
        }
        if (StringUtils.isEmptyOrNull(item.messageId)) {
            return;
        }
        if (chatInputFragment == null || threadsRecyclerView == null) {
            return;
        }
        if (item.isE2E && !chatInputFragment.checkE2EReady(true)) {
            return;
        }
        // Clear the editing mark of the previously edited message
        if (currentItem != null
                && !StringUtils.isSameString(currentItem.messageId, item.messageId)) {
            MMMessageItem previousItem = currentItem;
            previousItem.isEditing = false;
            threadsRecyclerView.updateMessage(previousItem, false);
        }
        chatInputFragment.startEditMessage(item.messageId, item.isE2E);
        // currentItem records the item being edited so the next call can clear its mark.
        currentItem = item;
        item.isEditing = true;
        threadsRecyclerView.updateMessage(item, false);
        // Copied into an effectively final local so the delayed runnable can capture it.
        String messageId = item.messageId;
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // The scroll to the edited message runs on uiHandler 300 ms later instead of right away.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                threadsRecyclerView.scrollToThread(messageId);
            }
        }, 300L);
    }

    @Override
    public void openThread(MMMessageItem item, boolean autoOpenKeyboard) {
        // Only thread items that PmcChatUtils allows to open are handled; other items and null do
        // nothing.
        if (PmcChatUtils.isThreadOpenDisabled(item)) {
            return;
        }
        if (item != null && item.isThread) {
            ThreadUnreadInfo threadUnreadInfo =
                    new ThreadUnreadInfo();

            // ThreadUnreadInfo collects the mention ids (all and to-me), at ids and marked-unread
            // messages for this thread, so the comment screen can show them.
            threadUnreadInfo.mAtAllMsgIds =
                    chatController.getMentionMsgIds(item.messageId, false);
            threadUnreadInfo.mAtMsgIds =
                    chatController.getAtMsgIds(item.messageId);
            threadUnreadInfo.mMarkUnreadMsgs =
                    chatController.getMarkUnreadMsgs(item.messageId);
            threadUnreadInfo.mAtMeMsgIds =
                    chatController.getMentionMsgIds(item.messageId, true);
            threadUnreadInfo.autoOpenKeyboard = autoOpenKeyboard;
            threadUnreadInfo.deepLinkMessageId = item.deepLinkMessageId;
            // Read time and unread count are filled only when the controller has read info for the
            // thread time; otherwise they keep the ThreadUnreadInfo defaults.
            UnreadStats.ReadInfo readTimeInfo = chatController.getReadInfo(item.threadTime);

            if (readTimeInfo != null) {
                threadUnreadInfo.readTime = readTimeInfo.readTime;
                threadUnreadInfo.unreadCount = readTimeInfo.getUnreadCount();
            }
            if (chatInputFragment != null) {
                // The input panel is told its parent is leaving before the comment screen is
                // opened.
                chatInputFragment.onParentDisappear();
            }
            // The comment screen is opened only for group chats, with request code 121; otherwise
            // nothing is opened after the data is gathered.
            if (isGroupChat) {
                MMCommentActivity.showGroupComment(this, groupId, item.messageId, null, threadUnreadInfo,
                        121);
            }
        }
    }

    @Override
    public void onReactionPicked(View v, int action, MMMessageItem item, CharSequence emoji) {
        // The reaction check applies only when the input panel is a ConfBaseChatInputFragment;
        // with any other panel, or none, reactions are not checked here.
        if (chatInputFragment instanceof ConfBaseChatInputFragment) {
            ConfBaseChatInputFragment inputFragment = (ConfBaseChatInputFragment) chatInputFragment;
            if (!inputFragment.isReactionAllowed(item)) {
                return;
            }
        }
        if (emoji == null || item == null) {
            return;
        }
        // Ignore repeated taps on the same emoji within one second
        Long emojiTime = emojiTimeMap.get(emoji);
        if (emojiTime != null && System.currentTimeMillis() - emojiTime < 1000L) {
            return;
        }
        // The time is stored before sending, so a send that fails still blocks the same emoji for
        // one second. Example: an accepted tap at 5000 ms blocks a tap at 5600 ms; a tap at 6100
        // ms is accepted, since 1100 is at least 1000.
        emojiTimeMap.put(emoji, System.currentTimeMillis());
        // The pick removes the emoji when the item already has it and adds it otherwise; only adds
        // are stopped by the reaction limit dialog.
        boolean isAdd = !hasReaction(item, emoji);
        if (isAdd && item.isReactionLimitReached()) {
            showReactionLimitDialog();
            return;
        }

        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // No reaction is sent while the messenger reports a stream conflict.
        if (zoomMessenger.isStreamConflict()) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        // Label for the message: the file name if set, else the text cut to 20 characters plus
        // "...", else an empty string. Example: a 25-character text becomes its first 20
        // characters followed by "...".
        String itemName = TextUtils.isEmpty(item.fileName) ? (item.messageText != null ? (item.messageText.length() > 20
                ? item.messageText.subSequence(0, 20) + "..."
                : item.messageText.toString()) : "") : item.fileName;
        String ack = null;
        if (isAdd) {
            ack = threadDataProvider.addEmojiForMessage(item.sessionId,
                    item.messageId,
                    threadDataProvider.getEmojiStrKey(emoji.toString()),
                    String.format("Reacted to \"%1$s\" with %2$s",
                            itemName, threadDataProvider.getEmojiStrKey(emoji.toString())));
        } else {
            ack = threadDataProvider.removeEmojiForMessage(item.sessionId,
                    item.messageId,
                    threadDataProvider.getEmojiStrKey(emoji.toString()),
                    String.format("Removed a %1$s reaction from \"%2$s\"",
                            threadDataProvider.getEmojiStrKey(emoji.toString()), itemName));
        }
        // A non-empty ack means the provider took the change; only then is the row redrawn and the
        // floating reaction shown.
        if (!StringUtils.isEmptyOrNull(ack)) {
            if (threadsRecyclerView != null) {
                threadsRecyclerView.updateMessage(item, false);
            }
            showFloatingReaction(v, action, isAdd);
        }
    }

    @Override
    public void onReactionLabelClicked(View v, MMMessageItem item, ReactionItem reactionItem,
            boolean isAdd) {
        // Unlike onReactionPicked, the caller decides add or remove through isAdd, and there is no
        // one-second repeat check, no reaction limit check and no floating reaction.
        if (PmcChatUtils.isActionDisabled(item)) {
            return;
        }
        if (!ZoomMessengerHelper.isWebSignedOn()) {
            // Before Signed On, Ignore
            ZMLog.i(TAG, "onClickReactionLabel before web sign on, ignore");
            return;
        }
        if (item == null || reactionItem == null) {
            return ;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.isStreamConflict()) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        // Builds the same message label as onReactionPicked for the acknowledgment text.
        String itemName = TextUtils.isEmpty(item.fileName) ? (item.messageText != null ? (item.messageText.length() > 20
                ? item.messageText.subSequence(0, 20) + "..."
                : item.messageText.toString()) : "") : item.fileName;
        String ack = null;
        if (isAdd) {
            ack = threadDataProvider.addEmojiForMessage(item.sessionId,
                    item.messageId,
                    threadDataProvider.getEmojiStrKey(reactionItem.getEmoji()),
                    String.format("Reacted to \"%1$s\" with %2$s",
                            itemName, threadDataProvider.getEmojiStrKey(reactionItem.getEmoji())));
        } else {
            ack = threadDataProvider.removeEmojiForMessage(item.sessionId,
                    item.messageId,
                    threadDataProvider.getEmojiStrKey(reactionItem.getEmoji()),
                    String.format("Removed a %1$s reaction from \"%2$s\"",
                            threadDataProvider.getEmojiStrKey(reactionItem.getEmoji()), itemName));
        }
        // The row is redrawn only when the provider returned a non-empty ack.
        if (!StringUtils.isEmptyOrNull(ack) && threadsRecyclerView != null) {
            threadsRecyclerView.updateMessage(item, false);
        }
    }

    @Override
    public ArrayList<ContextMenuItem> getMessageActions(
            FragmentActivity activity,
            MMMessageItem item, ZoomMessenger zoomMessenger, ZoomBuddy sender) {
        // Returns null, not an empty list, when message actions are turned off, so callers must
        // check for null.
        if (!PmcChatUtils.isMessageActionsEnabled()) {
            return null;
        }
        ArrayList<ContextMenuItem> actionList = new ArrayList<>();
        // Message states 4, 1 and 6 are the failure, sending and deleting states named by these
        // flags.
        boolean isFailure = item.messageState == 4;
        boolean isSending = item.messageState == 1;
        boolean isDeleting = item.messageState == 6;
        // Failed messages get a resend action unless their type is 44. Example: a failed type 44
        // message gets no resend, and because 44 has no case below, its list comes back empty.
        if (isFailure && item.messageType != 44) {
            actionList.add(new MessageMenuItem(activity.getString(R.string.zm_mm_lbl_resend_message),
                    66));
        }
        boolean canDelete = PmcChatUtils.canDeleteMessage(item);
        boolean isBlock = ReactionChecker.isBlocked(item);
        boolean canCopyText = PmcChatUtils.canCopyText();
        boolean canReply = PmcChatUtils.canReplyMessage(item);
        // A chat counts as end-to-end when the item is E2E or the messenger's E2E option equals 2.
        boolean isE2EChat = (item.isE2E || zoomMessenger.e2eGetMyOption() == 2);
        boolean canEdit = PmcChatUtils.canEditMessage(item);
        switch (item.messageType) {
            case 0:
            case 1:
            case 59:
            case 60:
                // Copy and quote are offered only for types 0 and 1 with non-empty text; types 59
                // and 60 skip both. Quote also needs an item that is not blocked, the quote flags
                // for this group and no anchor message.
                if (canCopyText && !TextUtils.isEmpty(item.messageText)) {
                    if (item.messageType == 1 || item.messageType == 0) {
                        actionList.add(new MessageMenuItem(activity.getString(R.string.zm_mm_lbl_copy_text_137127),
                                21));
                        if (!isBlock && ZoomFeatureFlags.isQuoteEnabled()
                                && anchorInfo == null && ZoomFeatureFlags.isQuoteEnabledForSession(groupId)) {
                            actionList.add(new MessageMenuItem(
                                    activity.getString(R.string.zm_mm_lbl_quote_text_268214),
                                    22));
                        }
                    }
                }
                // While sending, failing or deleting, only a plain delete action (id 72) is added
                // after any resend, copy or quote items, and the list returns at once.
                if (isSending || isFailure || isDeleting) {
                    actionList.add(new MessageMenuItem(activity.getString(R.string.zm_lbl_delete),
                            72));
                    return actionList;
                }
                if (canReply && item.isThread) {
                    actionList.add(new MessageMenuItem(activity.getString(R.string.zm_lbl_add_reply_88133),
                            6));
                }
                if (canEdit) {
                    // E2E messages can be edited only when the messenger allows E2E edits and the
                    // state is 7 or 2; non-E2E messages need only canEdit, and no anchor may be
                    // set.
                    boolean canEditE2E = (isE2EChat && zoomMessenger.e2eGetCanEditMessage() && (item.messageState == 7
                            || item.messageState == 2));
                    if (!isE2EChat || canEditE2E) {
                        if (anchorInfo == null) {
                            actionList.add(new MessageMenuItem(activity.getString(R.string.zm_mm_lbl_edit_message_19884),
                                    24));
                        }
                    }
                }
                // The normal delete action (id 69) uses the destructive text color, unlike the
                // pending-state delete.
                if (canDelete) {
                    actionList.add(new MessageMenuItem(activity.getString(R.string.zm_lbl_delete),
                            69, getResources().getColor(R.color.zm_v2_txt_desctructive), true));
                }
                return actionList;
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 27:
            case 28:
            case 45:
            case 46:
            case 56:
            case 57:
            case 62:
            case 63:
            case 76:
            case 77:
                // Non-text types follow the same pending-state rule, then offer reply for thread
                // items and delete when allowed; no copy, quote or edit.
                if (isSending || isFailure || isDeleting) {
                    actionList.add(new MessageMenuItem(activity.getString(R.string.zm_lbl_delete),
                            72));
                    return actionList;
                }
                if (canReply && item.isThread) {
                    actionList.add(new MessageMenuItem(activity.getString(R.string.zm_lbl_add_reply_88133),
                            6));
                }
                if (!canDelete) {
                    return actionList;
                }
                actionList.add(new MessageMenuItem(activity.getString(R.string.zm_lbl_delete),
                        69, getResources().getColor(R.color.zm_v2_txt_desctructive), true));
                return actionList;
        }
        // Types with no case return the list as built so far, which is empty or holds only the
        // resend action.
        return actionList;
    }

    @Override
    public void onTeamChatInfo(IMProtos.PMCOpenTeamChatInfo info) {

    }

    public void updateModerationVisibility() {
        // Safe to call before getAnchorView, since a missing label is skipped.
        if (moderationView == null) {
            return;
        }
        moderationView.setVisibility(
                ConfInstManager.getInstance().getDefaultConfInst().isMyDlpEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTeamChatCheckIn(ZMsgProtos.PMCCheckInTeamChatRespResult result) {
        // Stores the group id and membership from the check-in result before canJumpToTeamChat is
        // asked, so the jump button reflects this result.
        ConfInstManager.getInstance().setPmcGroupId(result.getGroupId());
        ConfInstManager.getInstance().setPmcBelongTo(result.getIsBelongTo());
        jumpToTeamChatButton.setVisibility(PmcChatUtils.canJumpToTeamChat() ? View.VISIBLE : View.GONE);
        // Messages are reloaded only when the list already exists.
        if (threadsRecyclerView != null) {
            loadMessages();
        }
        // At most one popup is shown, taking the first matching case: continue conversation or
        // host, co-host or isHostCoHostBOModerator points at the jump button; guest, group chat or
        // team chat disabled points at the title.
        if (PmcChatUtils.isPmcContinueConversationEnabled() || ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            showStickerPopup(jumpToTeamChatButton, R.string.zm_lbl_pmc_continue_conversation_title_in_meet_chat_356328,
                    R.string.zm_lbl_pmc_continue_conversation_content_in_meet_chat_456610);
        } else if (PmcChatUtils.isPmcGuest()) {
            showStickerPopup(titleView, R.string.zm_lbl_pmc_chatting_guest_title_in_meet_chat_456610,
                    R.string.zm_lbl_pmc_chatting_guest_content_in_meet_chat_456610);
        } else if (PmcChatUtils.isPmcGroupChat()) {
            showStickerPopup(titleView, R.string.zm_lbl_pmc_chatting_guest_title_in_meet_chat_356328,
                    R.string.zm_lbl_pmc_group_chat_content_in_meet_chat_456610);
        } else if (PmcChatUtils.isPmcTeamChatDisabled()) {
            showStickerPopup(titleView, R.string.zm_lbl_pmc_chatting_guest_title_in_meet_chat_456610,
                    R.string.zm_lbl_pmc_team_chat_disable_in_meet_chat_456610);
        }
    }

    @Override
    public void onTeamChatOpenResult(ZMsgProtos.PMCOpenTeamChatRespResult result) {

    }

    @Override
    public void onTeamChatUpdated(ZMsgProtos.PMCTeamChatUpdatedInfo info) {
        // Re-sends the check-in request for each team chat update.
        requestPmcTeamChatInfo();
    }

    private void requestPmcTeamChatInfo() {
        // Request pmc team chat status
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger != null) {
            ZMsgProtos.PMCCheckInTeamChatReqParam.Builder builder =
                    ZMsgProtos.PMCCheckInTeamChatReqParam.newBuilder();
            // set my account id
            IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
            if (confContext != null) {
                String confAccountId = confContext.getConfUserAccountId();
                // The account id and group id are set only when non-empty; otherwise those request
                // fields are left unset.
                if (!StringUtils.isEmptyOrNull(confAccountId)) {
                    builder.setMyAccountId(confAccountId);
                }
            }
            // set team chat gid
            String zoomMeetPMCChannelID = zoomMessenger.getZoomMeetPMCChannelID();
            if (!StringUtils.isEmptyOrNull(zoomMeetPMCChannelID)) {
                builder.setGroupId(zoomMeetPMCChannelID);
            }
            // The return value of the check-in call is not used here.
            zoomMessenger.isPmcUserRelevantTeamChat(builder.build());
        }
    }

    private void showMuteDialog() {
        if (getActivity() == null) {
            return;
        }
        String title;
        String msg;
        String action;
        // Title, message and button text describe the change the dialog offers: mute when not
        // muted, unmute when muted.
        if (!StatusSync.getInstance().isMuted()) {
            title = getString(R.string.zm_mute_chat_notification_title_118362);
            msg = getString(R.string.zm_mute_chat_notification_msg_316915);
            action = getString(R.string.zm_mi_mute);
        } else {
            title = getString(R.string.zm_unmute_chat_notification_title_118362);
            msg = getString(R.string.zm_unmute_chat_notification_msg_316915);
            action = getString(R.string.zm_mi_unmute);
        }
        // The positive button toggles the mute state; the cancel button runs doNothing.
        new ZmAlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(action, (dialog, which) -> toggleChatMute(dialog, which))
                .setNegativeButton(R.string.zm_btn_cancel, ConfThreadsFragment::doNothing)
                .create()
                .show();
    }

    private void toggleChatMute(DialogInterface dialog, int which) {
        // Reads the mute state at click time, not when the dialog was built, then stores its
        // opposite. Example: not muted becomes muted and the icon switches to the off image.
        boolean wasMuted = StatusSync.getInstance().isMuted();
        StatusSync.getInstance().setMuted(!wasMuted);
        updateMuteIcon();
    }

    private void updateMuteIcon() {
        // Skips the update when detached, since getString needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (!StatusSync.getInstance().isMuted()) {
            chatMuteButton.setImageResource(R.drawable.zm_ic_chat_notification_on);
            // The spoken label names the action a tap offers, so the not-muted icon is labelled
            // with the mute title.
            chatMuteButton.setContentDescription(getString(R.string.zm_mute_chat_notification_title_118362));
        } else {
            chatMuteButton.setImageResource(R.drawable.zm_ic_chat_notification_off);
            chatMuteButton.setContentDescription(getString(R.string.zm_unmute_chat_notification_title_118362));
        }
    }

    private ConfChatAttendeeItem getAttendeeItemForMessage(MMMessageItem message) {
        ConfChatAttendeeItem item = null;
        // Target type 0 yields an item for the default receiver name with -1 as its last value;
        // every type other than 0 and 3 yields null.
        if (message.chatTargetType == 0) {
            return new ConfChatAttendeeItem(
                    getString(PmcChatUtils.getDefaultReceiverNameRes()), null, 0L, null, -1);
        }
        if (message.chatTargetType != 3) {
            return null;
        }
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return null;
        }
        // Type 3 needs the messenger, its current session, this message in that session and the
        // own user; any missing one returns null.
        ZoomChatSession session = messenger.getSessionById(messenger.getSeesionID());
        if (session == null) {
            return null;
        }
        if (session.getMessageById(message.messageId) == null) {
            return null;
        }
        if (messenger.getMyself() == null) {
            return null;
        }
        String senderID = message.fromJid;
        if (TextUtils.isEmpty(senderID)) {
            // item is still null at these returns, so a blank sender or missing user list also
            // gives null.
            return item;
        }
        CmmUserList userList = ConfUserListHelper.getUserList();
        if (userList == null) {
            return item;
        }
        // The sender's fromJid is converted to a meeting user id, which is then looked up in the
        // conference user list; an unknown user gives null.
        String senderUID = messenger.getZoomMeetUserId(senderID);
        CmmUser sender = userList.getUserByUserId(senderUID);
        if (sender != null) {
            item = new ConfChatAttendeeItem(sender);
        }
        return item;
    }

    @Override
    public ZoomChatSession getGroupChatSession(ZoomMessenger zoomMessenger) {
        // Returns null for every messenger passed in.
        return null;
    }

    @Override
    public ZoomChatSession getBuddyChatSession(ZoomMessenger zoomMessenger) {
        // Returns null for every messenger passed in.
        return null;
    }

    private void showStickerPopup(View v, int titleRes, int contentRes) {
        // Nothing is shown when detached, when stickerPanel was never created or when there is no
        // anchor view.
        if (!isAdded()) {
            return;
        }
        if (stickerPanel != null && v != null) {
            // A measured view shows the popup at once; an unmeasured one waits for its next layout
            // change.
            if (v.getMeasuredHeight() > 0) {
                stickerPanel.show(v, titleRes,
                        contentRes, null,
                        PMCStickerView.StickerDirection.UP);
            } else {
                v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        stickerPanel.show(v, titleRes,
                                contentRes, null, PMCStickerView.StickerDirection.UP);
                        // The listener removes itself after showing, so the popup appears once per
                        // call.
                        v.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
    }

    public static void startThreads(ZMActivity activity, String sessionId,
            boolean saveOpenTime, boolean pushNotification, boolean jumpToChatThread,
            Intent sendIntent, ConfChatAttendeeItem chatItem) {
        // Same as the full overload with sending enabled.
        startThreads(activity, sessionId, saveOpenTime, pushNotification, jumpToChatThread, sendIntent, chatItem, true);
    }

    public static void startThreads(ZMActivity activity, String sessionId,
            boolean saveOpenTime, boolean pushNotification, boolean jumpToChatThread,
            Intent sendIntent, ConfChatAttendeeItem chatItem, boolean isChatSendEnable) {
        // Returns silently when there is no activity or no session id.
        if (activity == null || sessionId == null) {
            return;
        }

        Bundle args = new Bundle();
        // The session id is stored as "groupId" and the chat is always marked as a group chat.
        args.putString("groupId", sessionId);
        args.putBoolean("isGroup", true);
        args.putBoolean("saveOpenTime", saveOpenTime);
        args.putParcelable("sendIntent", sendIntent);
        args.putBoolean("pushNotification", pushNotification);
        args.putBoolean("jump_to_chat_thread", jumpToChatThread);
        args.putBoolean("chat_send_enable", isChatSendEnable);
        if (chatItem != null) {
            // The attendee item is stored only when given; initInputFragment forwards it to the
            // input panel.
            args.putSerializable("EXTRA_CHAT_ITEM", chatItem);
        }
        // Opens this fragment in SimpleActivity using the CONF_NORMAL session type ordinal and the
        // remaining values passed as they stand.
        SimpleActivity.show(activity,
                ZmContextGroupSessionType.CONF_NORMAL.ordinal(),
                ConfThreadsFragment.class.getName(), args, 0,
                3, false, 2);
    }

}
