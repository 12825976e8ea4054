/*
 * Shows a one-to-one or group chat as a threaded message list on top of MMThreadsBaseFragment,
 * with its own title bar, long-press menu, reaction handling and input panel. Static show methods
 * put the chat identity into an argument Bundle. They then either add the fragment over an
 * activity's content or open it through SimpleActivity or the tablet fragment. getAnchorView
 * inflates the title bar and caches its views; initViews, refreshTitleBar and the click and state
 * handlers then update those views, so getAnchorView has to run first. Call, notification-setting
 * and channel-meeting listeners are added and removed in paired lifecycle callbacks and mostly end
 * in refreshTitleBar or the meeting-time update. Menu and reaction handlers read the shared
 * messenger and its thread data provider, then refresh the affected row in threadsRecyclerView.
 */
package com.belrozo.videobox.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMChatInfoActivity;
import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.deeplink.DeepLinkViewHelper;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyExtendInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.ScheduleChannelMeetingUICallback;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZMSessionsMgr;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.sip.CallHistory;
import com.belrozo.videobox.sip.CallHistoryMgr;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.PresenceStateView;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.sticker.PMCStickerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import us.zoom.business.buddy.IBuddyExtendInfo;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.proguard.BackToChatEvent;
import us.zoom.proguard.CallActionHandler;
import us.zoom.proguard.ChatInfoFragmentHelper;
import us.zoom.proguard.ChatUiHelper;
import us.zoom.proguard.CollectionUtils;
import us.zoom.proguard.DeviceUtils;
import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.FileTypeUtils;
import us.zoom.proguard.IMThreadsTabletFragment;
import us.zoom.proguard.MessageMenuItem;
import us.zoom.proguard.MessageTapHandler;
import us.zoom.proguard.MucTitleHelper;
import us.zoom.proguard.NotificationSettingHelper;
import us.zoom.proguard.PTAppProvider;
import us.zoom.proguard.PersistentMeetingInfo;
import us.zoom.proguard.ReactionChecker;
import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.SessionUtils;
import us.zoom.proguard.SimpleMessageDialog;
import us.zoom.proguard.StickerUtils;
import us.zoom.proguard.StringBuilderUtils;
import us.zoom.proguard.StringJoinUtils;
import us.zoom.proguard.StringUtils;
import us.zoom.proguard.SwitchTabEvent;
import us.zoom.proguard.ThreadMessageParams;
import us.zoom.proguard.TimeFormatUtils;
import us.zoom.proguard.TipsHelper;
import us.zoom.proguard.UnreadStats;
import us.zoom.proguard.VideoCallPermission;
import us.zoom.proguard.VideoCallPolicy;
import us.zoom.proguard.WebLinkHelper;
import us.zoom.proguard.WebSignOnHelper;
import us.zoom.proguard.ZoomFeatureFlags;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.widget.view.ZMDynTextSizeTextView;
import us.zoom.uicommon.widget.view.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

/**
 * Supplies the hooks of MMThreadsBaseFragment for the chat screen. State such as sessionId,
 * groupId, buddyJid, isGroupChat, anchorInfo, chatController, chatInputFragment and
 * threadsRecyclerView is not declared here, so it comes from the base class and is only read or
 * assigned by this class.
 */
public class IMThreadsFragment extends MMThreadsBaseFragment {

    // UI
    private Button jumpButton;
    /**
     * This view field and the title bar views after it are assigned only in getAnchorView, from
     * the inflated title bar layout. Until that runs they are null. handleConfigurationChange,
     * onInputStateChanged, getTitleBarHeight and updateClassificationLabel test for that, while
     * initViews and large parts of refreshTitleBar dereference them directly and so require
     * getAnchorView to have run before them.
     */
    private ImageButton videoCallButton;
    private ImageButton backImageButton;
    private ImageButton infoButton;
    private View backButton;
    private View closeButton;
    private TextView classificationLevelView;
    private TextView accountStatusView;
    private PresenceStateView presenceView;
    private ZMEllipsisTextView titleView;

    private View searchButton;
    private ZMDynTextSizeTextView meetingTimeView;
    private TextView presenceStatusView;
    /**
     * Holds the view inflated from the tips ViewStub, and stays null until the first
     * onInvitationsSent call inflates it. onInvitationsSent uses null here to tell a first call,
     * which must inflate the stub, from later calls.
     */
    private View tipsView;

    private View titleCenterPanel;
    private View titleBar;
    private View e2eFlagView;

    /**
     * Used as the log tag, as the value of getTabTag, as the tag passed to the tablet info screens
     * and as the tab tag passed to MessageTapHandler on tablets. Fragment-manager lookups use
     * IMThreadsFragment.class.getName() instead, which is the fully qualified class name and not
     * this string.
     */
    public static final String TAG = "IMThreadsFragment";

    /**
     * Added to SIPCallEventListenerUI in onStart and removed in onStop, so chatController hears
     * about newly generated calls only while the fragment is started. The callback ignores the
     * call ID and status and only signals the controller.
     */
    private SIPCallEventListenerUI.ISIPCallEventListener callEventListener =
            new SIPCallEventListenerUI.SimpleZoomPTSIPCallEventListenerUI() {

        @Override
        public void OnNewCallGenerate(String callID, int status) {
            chatController.onNewCallGenerated();
        }
    };

    /**
     * Each of the three notification-setting callbacks ignores its argument and rebuilds the whole
     * title bar, so a change to badge or MUC settings updates the mute icon and the unread badge.
     * It is registered in onStart and removed in onStop.
     */
    public NotificationSettingUI.INotificationSettingUIListener notificationListener
            = new NotificationSettingUI.SimpleNotificationSettingUIListener() {
        @Override
        public void OnUnreadBadgeSettingUpdated() {
            refreshTitleBar();
        }

        @Override
        public void OnMUCSettingUpdated(List<String> list) {
            refreshTitleBar();
        }

        @Override
        public void OnChannelsUnreadBadgeSettingUpdated(List<String> list) {
            refreshTitleBar();
        }
    };

    /**
     * Registered in onCreateView and removed in onDestroyView, so it lives as long as the view
     * does, not only while the fragment is started. It forwards every event to
     * onMeetingMemberChanged, which drops events for other sessions.
     */
    private ScheduleChannelMeetingUICallback.IZoomScheduleChannelMeetingUIListener scheduleMeetingListener =
            new ScheduleChannelMeetingUICallback.SimpleScheduleChannelMeetingUIListener() {
                @Override
                public void OnMeetingMemberChanged(IMProtos.ChannelMeetingEvent channelMeetingEvent) {
                    IMThreadsFragment.this.onMeetingMemberChanged(channelMeetingEvent);
                }
            };


    /**
     * Builds the destructive menu entry shared by every case that can delete: action id 69 in the
     * destructive text color. isDelete selects the label, and its negation is passed as the last
     * constructor argument. Callers pass canEdit or canDelete, so a message the user may delete
     * gets the delete label with false, while one reachable only through isAdminDelete gets the
     * remove label with true. For example, canDelete false and isAdminDelete true gives
     * createDeleteItem(aty, false), which yields the remove label and the flag true.
     */
    private MessageMenuItem createDeleteItem(FragmentActivity aty, boolean isDelete) {
       int labelRes;
       if (isDelete) {
           labelRes = R.string.zm_lbl_delete;
       } else {
           labelRes = R.string.zm_btn_remove;
       }
      return new MessageMenuItem(aty.getString(labelRes), 69,
              getResources().getColor(R.color.zm_v2_txt_desctructive), !isDelete);
    }

    /**
     * Shortcut that opens an anchored message with request code 0 and without the cache.
     */
    public static void showAnchorMessage(Fragment fragment, MMContentMessageAnchorInfo msgAnchorInfo) {
        showAnchorMessageAt(fragment, msgAnchorInfo, 0);
    }

    /**
     * Same as showAnchorMessage but with a caller-chosen request code; useCache is always false on
     * this path.
     */
    public static void showAnchorMessageAt(Fragment fragment, MMContentMessageAnchorInfo msgAnchorInfo, int requestcode) {
        showAnchorMessageWith(fragment, msgAnchorInfo, false, requestcode);
    }

    /**
     * Opens the chat scrolled to one anchored message. A null fragment or anchor does nothing. On
     * tablet UI the tablet fragment is shown in the caller's parent fragment manager, and useCache
     * is only passed on that path. On phones the anchor is turned into arguments and
     * SimpleActivity is launched to host this class with the given request code, so the result
     * comes back to the caller fragment.
     */
    public static void showAnchorMessageWith(Fragment fragment,
                                             MMContentMessageAnchorInfo msgAnchorInfo,
                                             boolean useCache, int requestcode) {
        if (fragment == null || msgAnchorInfo == null) {
            return;
        }

        final boolean isLargeMode = DeviceUtils.isTabletUI(VideoBoxApplication.getNonNullInstance());
        if (isLargeMode) {
            IMThreadsTabletFragment.showAnchorMessage(
                    fragment.getParentFragmentManager(), msgAnchorInfo,
                    useCache,
                    requestcode
            );
        } else {
            // buildAnchorArgs can return null, for example when it rejects the anchor; in that
            // case nothing is launched and the caller gets no signal.
            final Bundle args = MMThreadsBaseFragment.buildAnchorArgs(msgAnchorInfo);
            if (args == null) {
                return;
            }
            SimpleActivity.show(
                    fragment,
                    IMThreadsFragment.class.getName(),
                    args,
                    requestcode
            );
        }
    }

    /**
     * Finds the instance that showBuddyChat and showGroupChat added, because those methods tag it
     * with the full class name. The result is null when the manager is null, when no fragment has
     * that tag, or when the tagged fragment is not an MMThreadsBaseFragment.
     */
    public static MMThreadsBaseFragment findFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(IMThreadsFragment.class.getName());
        if (fragment instanceof MMThreadsBaseFragment) {
            return (MMThreadsBaseFragment) fragment;
        }
        return null;
    }

    /**
     * Adds a new instance on top of the activity's content view (android.R.id.content) under the
     * class-name tag, without a back-stack entry. The bundle keys are the ones the base class
     * reads back, and isGroup is false. A null activity or null buddyId does nothing. The
     * transaction uses commit(), so calling this after the activity has saved its state throws
     * IllegalStateException, as FragmentTransaction.commit does.
     */
    public static void showBuddyChat(ZMActivity zMActivity, ZmBuddyMetaInfo zmBuddyMetaInfo, String buddyId,
                                     boolean saveOpenTime, boolean pushNotification, boolean jumpToChatThread,
                                     Intent intent) {
        if (zMActivity != null) {
            if (buddyId != null) {
                IMThreadsFragment fragment = new IMThreadsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact", zmBuddyMetaInfo);
                bundle.putString("buddyId", buddyId);
                bundle.putBoolean("isGroup", false);
                bundle.putBoolean("saveOpenTime", saveOpenTime);
                bundle.putParcelable("sendIntent", intent);
                bundle.putBoolean("pushNotification", pushNotification);
                bundle.putBoolean("jump_to_chat_thread", jumpToChatThread);
                fragment.setArguments(bundle);
                FragmentManager supportFragmentManager = zMActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.add(android.R.id.content, fragment, IMThreadsFragment.class.getName());
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Group counterpart of showBuddyChat: the same keys, except that it puts groupId instead of
     * contact and buddyId and sets isGroup to true. The same rules apply: nothing happens for a
     * null activity or group id, the fragment is added over android.R.id.content with the
     * class-name tag, and commit() is used.
     */
    public static void showGroupChat(ZMActivity zMActivity, String groupId, boolean saveOpenTime,
                                     boolean pushNotification, boolean jumpToChatThread, Intent intent) {
        if (zMActivity != null) {
            if (groupId != null) {
                IMThreadsFragment fragment = new IMThreadsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                bundle.putBoolean("isGroup", true);
                bundle.putBoolean("saveOpenTime", saveOpenTime);
                bundle.putParcelable("sendIntent", intent);
                bundle.putBoolean("pushNotification", pushNotification);
                bundle.putBoolean("jump_to_chat_thread", jumpToChatThread);
                fragment.setArguments(bundle);
                FragmentManager supportFragmentManager = zMActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.add(android.R.id.content, fragment, IMThreadsFragment.class.getName());
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Always takes the phone path and launches SimpleActivity with request code 0, even on tablet
     * UI, unlike showAnchorMessageWith. If the activity or anchor is null, or buildAnchorArgs
     * returns null, nothing is launched.
     */
    public static void showAnchorMessageInActivity(ZMActivity zMActivity, MMContentMessageAnchorInfo msgAnchorInfo) {
        if (zMActivity != null && msgAnchorInfo != null) {
            Bundle args = MMThreadsBaseFragment.buildAnchorArgs(msgAnchorInfo);
            if (args == null) {
                return;
            }
            SimpleActivity.show(
                    zMActivity,
                    IMThreadsFragment.class.getName(),
                    args,
                    0
            );
        }
    }

    /**
     * Creates the input panel for sessionId. The anchor is loaded lazily from the arguments first,
     * because anchored (read-only) views never get an input panel. After that the method bails out
     * if state is already saved, if the user may not post, if chat is unavailable or input is
     * disabled, or if sessionId is empty. Every successful call builds a new
     * SessionChatInputFragment and replaces whatever panelActions held, and the base-class field
     * chatInputFragment then points at it.
     */
    @Override
    public void initInputFragment(String sessionId) {
        if (anchorInfo == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                anchorInfo = (MMContentMessageAnchorInfo) arguments.getSerializable("anchorMsg");
            }
        }
        if (anchorInfo != null) {
            return;
        }
        if (isStateSaved()) {
            return;
        }
        // The same posting rule that canAcknowledge uses in getMessageActions. Announcement
        // sessions need an announcement admin; other sessions need canSendMessage. For example, a
        // non-admin in an announcement session gets no input panel even if canSendMessage is true.
        if ((isAnnouncement() && !isAnnouncementAdmin()) || (!isAnnouncement() && !canSendMessage())) {
            return;
        }
        if (isChatAvailable() && !isInputDisabled()) {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            // The argument 2 selects which fragment manager receives the input panel; without one
            // the panel is not created and the failure is only logged.
            FragmentManager fragmentManager = getFragmentManagerByType(2);
            if (fragmentManager == null) {
                ZMLog.e(TAG, "initInputFragment failed");
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            chatInputFragment = new SessionChatInputFragment();
            chatInputFragment.setThreadsFragment(this);
            chatInputFragment.setInputCallback(chatInputCallback);
            Bundle bundle = new Bundle();
            bundle.putString("sessionId", sessionId);
            bundle.putBoolean("isAnnounceMent", isAnnouncement());
            chatInputFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.panelActions, chatInputFragment, null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sets the video-call button and meeting-time label from a persistent meeting. If either
     * timestamp is null, nothing changes, including the button's visibility. The timestamps are
     * multiplied by 1000 to get milliseconds, for example a start of 60 becomes 60000 before
     * formatting. With a meeting the button shows; recurring or already started meetings hide the
     * time range, and other meetings display it. Without a meeting both views are hidden.
     */
    private void updateMeetingTime(PersistentMeetingInfo meetingInfo) {
        if (meetingInfo == null) {
            return;
        }
        Long startTime = meetingInfo.getStartTime();
        Long endTime = meetingInfo.getEndTime();
        if (startTime != null && endTime != null) {
            Long startMillis = Long.valueOf(startTime.longValue() * 1000);
            Long endMillis = Long.valueOf(endTime.longValue() * 1000);
            if (meetingInfo.hasMeeting()) {
                videoCallButton.setVisibility(View.VISIBLE);
                if (meetingInfo.isRecurring() || meetingInfo.isStarted()) {
                    meetingTimeView.setVisibility(View.GONE);
                } else {
                    meetingTimeView.setVisibility(View.VISIBLE);
                    meetingTimeView.setText(TimeFormatUtils.formatTimeRange(getContext(), startMillis.longValue(),
                            endMillis.longValue()));
                }
            } else {
                meetingTimeView.setVisibility(View.GONE);
                videoCallButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the back arrow for the close button only when the UI is in tablet mode and the new
     * orientation is landscape. Every other case shows back and hides close. Before getAnchorView
     * has run both views are null and the call is ignored.
     */
    @Override
    public void handleConfigurationChange(final Configuration newConfig) {
        if (backImageButton != null && closeButton != null) {
            if (DeviceUtils.isTabletUI(getContext()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                backImageButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                backImageButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the picked emoji on a message. The debounce below stores the new time before any
     * other check, so a tap that later fails still starts a new one-second window. For example,
     * taps at 0 ms and 800 ms drop the second one, and a tap at 1200 ms goes through and becomes
     * the new reference time.
     */
    @Override
    public void onReactionPicked(View view, int actionId, MMMessageItem messageItem,
                                    CharSequence emojiCode) {
        if (emojiCode == null || messageItem == null) {
            return;
        }
        // ignore repeated clicks on the same emoji within one second
        Long lastClickTime = emojiTimeMap.get(emojiCode);
        if ((lastClickTime != null) && (System.currentTimeMillis() - lastClickTime < 1000)) {
            return;
        } else {
            emojiTimeMap.put(emojiCode, System.currentTimeMillis());
        }
        // The toggle direction comes from whether the message already carries this reaction. The
        // reaction limit is checked only when adding, so removing a reaction always passes this
        // step.
        boolean add = !hasReaction(messageItem, emojiCode);
        if (add && messageItem.isReactionLimitReached()) {
            showReactionLimitDialog();
            return;
        }

        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // While the messenger reports a stream conflict no reaction request is sent, and the tap
        // is dropped without feedback.
        if (zoomMessenger.isStreamConflict()) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        String messageSessionId = messageItem.sessionId;
        String messageId = messageItem.messageId;
        // The picked code is converted into the provider's emoji key before the request, and the
        // same key form is used for both adding and removing.
        String emojiKey = threadDataProvider.getEmojiStrKey(emojiCode.toString());
        String requestId = null;
        if (add) {
            requestId = threadDataProvider.addEmojiForMessage(messageSessionId, messageId, emojiKey, null);
        } else {
            requestId = threadDataProvider.removeEmojiForMessage(messageSessionId, messageId, emojiKey, null);
        }
        // An empty request id means no request was accepted, so the row is not refreshed and no
        // floating animation plays.
        if (StringUtils.isEmpty(requestId)) {
            return;
        }
        // The row is refreshed locally right after the request so the toggle shows at once; the
        // floating reaction uses the add flag to pick its animation.
        threadsRecyclerView.updateMessage(messageItem, false);
        showFloatingReaction(view, actionId, add);
    }

    /**
     * This callback and the three team-chat callbacks below have empty bodies in this class.
     */
    @Override
    public void onTeamChatInfo(IMProtos.PMCOpenTeamChatInfo info) {

    }

    @Override
    public void onTeamChatCheckIn(ZMsgProtos.PMCCheckInTeamChatRespResult result) {

    }

    @Override
    public void onTeamChatOpenResult(ZMsgProtos.PMCOpenTeamChatRespResult result) {

    }

    @Override
    public void onTeamChatUpdated(ZMsgProtos.PMCTeamChatUpdatedInfo info) {

    }

    /**
     * Refreshes the meeting-time views. For a group chat the passed meeting is ignored and the
     * group's persistent meeting info is read again with argument false. An empty groupId, missing
     * messenger or unknown group leaves the views unchanged. For a buddy chat the passed meeting
     * is used as given, and a null one changes nothing because updateMeetingTime returns at once.
     */
    @Override
    public void onPanelStateChanged(boolean isGroupChat, PersistentMeetingInfo meeting) {
        if (isGroupChat) {
            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            if (messenger == null) {
                return;
            }
            if (StringUtils.isEmpty(groupId)) {
                return;
            }
            ZoomGroup zoomGroup = messenger.getGroupById(groupId);
            if (zoomGroup == null) {
                return;
            }
            updateMeetingTime(zoomGroup.getPersistentMeetingInfo(false));
        } else {
            updateMeetingTime(meeting);
        }
    }

    /**
     * Reacting through an existing reaction label. Unlike onReactionPicked there is no debounce,
     * no limit check and no floating animation, and the caller decides between adding and removing
     * through isNeedAdd. Nothing happens before web sign-on, for null arguments, during a stream
     * conflict or without a thread data provider.
     */
    @Override
    public void onReactionLabelClicked(View view, MMMessageItem messageItem,
                                       ReactionItem reactionItem, boolean isNeedAdd) {
        if (!ZoomMessengerHelper.isWebSignedOn()) {
            ZMLog.i(
                    TAG,
                    "onClickReactionLabel before web sign on, ignore"
            );
            return;
        }
        if (messageItem == null || reactionItem == null) {
            return;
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
        String requestId = null;
        if (isNeedAdd) {
            requestId = threadDataProvider.addEmojiForMessage(messageItem.sessionId, messageItem.messageId,
                    threadDataProvider.getEmojiStrKey(reactionItem.getEmoji()), null);
        } else {
            requestId = threadDataProvider.removeEmojiForMessage(messageItem.sessionId, messageItem.messageId,
                    threadDataProvider.getEmojiStrKey(reactionItem.getEmoji()), null);
        }
        // requestId: none when the engine did not take the request
        if (StringUtils.isEmpty(requestId)) {
            return;
        }
        threadsRecyclerView.updateMessage(messageItem, false);
    }

    /**
     * Decides what tapping text inside a message does. Hyphens and spaces are removed first, so
     * "123-456 789" is tested as "123456789". The tests run in order (join URL, phone number,
     * meeting number), and a string that matches several goes to the first. Anything else opens
     * the link menu with the original, unstripped content. The result is false only for empty
     * content; the phone branch still returns true when no callbackHelper is set.
     */
    @Override
    public boolean handleTextClick(View view, MMMessageItem messageItem, String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        String url = content.replace("-", "").replace(" ", "");
        if (ZoomFeatureFlags.isJoinMeetingUrl(url)) {
            onLinkRequest(url);
        } else if (ZoomFeatureFlags.isPhoneNumber(url)) {
            CallActionHandler callbackHelper = this.callbackHelper;
            if (callbackHelper != null) {
                callbackHelper.callNumber(this, url);
            }
        } else if (ZoomFeatureFlags.isMeetingNumber(url)) {
            showMeetingNumberMenu(url);
        } else {
            showLinkMenu(content);
        }
        return true;
    }

    /**
     * Inflates the title bar without a parent and stores every header view in the fields above. A
     * second call replaces them all with views from a new, separate inflation. The base class is
     * expected to place the returned root.
     */
    @Override
    public View getAnchorView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_thread_titlebar_im, null);
        titleBar = rootView.findViewById(R.id.panelTitleBar);
        presenceStatusView = rootView.findViewById(R.id.presence_status_sharing_screen_view);
        searchButton = rootView.findViewById(R.id.btnSearch);
        classificationLevelView = rootView.findViewById(R.id.txt_default_classification_level);
        meetingTimeView = rootView.findViewById(R.id.txt_pmc_meeting_time);
        titleView = rootView.findViewById(R.id.txtTitle);
        presenceView = rootView.findViewById(R.id.imgPresence);
        e2eFlagView = rootView.findViewById(R.id.imgE2EFlag);
        titleCenterPanel = rootView.findViewById(R.id.panelTitleCenter);
        jumpButton = rootView.findViewById(R.id.btnJump);
        infoButton = rootView.findViewById(R.id.btnInfo);
        videoCallButton = rootView.findViewById(R.id.btnVideoCall);
        backImageButton = rootView.findViewById(R.id.imageBack);
        closeButton = rootView.findViewById(R.id.btnClose);
        backButton = rootView.findViewById(R.id.btnBack);
        accountStatusView = rootView.findViewById(R.id.account_status_view);
        return rootView;
    }

    /**
     * Finds the group's chat session. An unknown group returns null before chatController is
     * reset. Otherwise the controller is reset and a group info refresh is requested. In anchor
     * mode no session is looked up, so null is returned and sessionId keeps its old value. Unread
     * info is passed to the list only once the sessions manager says unread counts are ready.
     */
    @Override
    public ZoomChatSession getGroupChatSession(ZoomMessenger zoomMessenger) {
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return null;
        }
        chatController.reset();
        requestGroupInfoRefresh();
        ZoomChatSession session = null;
        if (anchorInfo == null) {
            session = zoomMessenger.getSessionById(groupId);
            if (session != null) {
                sessionId = session.getSessionId();
                if (ZMSessionsMgr.getInstance().isSessionUnreadCountReady()) {
                    threadsRecyclerView.setUnreadInfo(session.getUnreadMessageCount(), session.getReadedMsgTime());
                }
            }
        }
        videoCallButton.setContentDescription(getResources().getString(R.string.zm_mm_opt_video_call));
        return session;
    }

    @Override
    public ZoomChatSession getBuddyChatSession(ZoomMessenger zoomMessenger) {
        // buddyPhoneNumber is filled from the buddy's phone number when the buddy is known.
        // Otherwise it falls back to the meta info's normalized phone number, but only when the
        // extend info is a ZmBuddyExtendInfo. If neither applies, the previous value stays.
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
        if (buddy != null) {
            this.buddyPhoneNumber = buddy.getPhoneNumber();
        } else if (this.buddyMetaInfo != null) {
            IBuddyExtendInfo extendInfo = this.buddyMetaInfo.getBuddyExtendInfo();
            if (extendInfo instanceof ZmBuddyExtendInfo) {
                this.buddyPhoneNumber = extendInfo.getNormalizedPhoneNumber(0);
            }
        }
        // When the messenger reports a large buddy group, the buddy's presence is subscribed
        // explicitly for this one JID.
        if (zoomMessenger.isAnyBuddyGroupLarge()) {
            ArrayList<String> buddyIds = new ArrayList<>();
            buddyIds.add(buddyJid);
            zoomMessenger.subBuddyTempPresence(buddyIds);
        }
        ZoomChatSession session = null;
        // As in the group case, anchor mode skips the session lookup, returns null and leaves
        // sessionId and the unread info unchanged.
        if (anchorInfo == null) {
            session = zoomMessenger.getSessionById(buddyJid);
            if (session != null) {
                sessionId = session.getSessionId();
                if (ZMSessionsMgr.getInstance().isSessionUnreadCountReady()) {
                    threadsRecyclerView.setUnreadInfo(session.getUnreadMessageCount(), session.getReadedMsgTime());
                }
            }
        }
        videoCallButton.setContentDescription(getResources().getString(R.string.zm_btn_video_call));
        return session;
    }

    /**
     * Builds the long-press menu for one message. The order of add calls is the order the items
     * appear. Shared flags are computed first. Then come the resend entry, the share or save-emoji
     * block and the comment-reply block, and finally the switch on messageType adds the
     * type-specific items. Types not listed in the switch get only the earlier items, so the list
     * can be empty.
     */
    @Override
    public ArrayList<MessageMenuItem> getMessageActions(FragmentActivity aty,
                                               MMMessageItem messageItem,
                                               ZoomMessenger zoomMessenger, ZoomBuddy buddy) {
        ArrayList<MessageMenuItem> messageActions = new ArrayList<>();

        // These three state flags are reused throughout the switch: most cases give a failed,
        // sending or deleting message only a plain delete entry, and some give it nothing.
        boolean isFailure = messageItem.messageState == 4;
        boolean isSending = messageItem.messageState == 1;
        boolean isDeleting = messageItem.messageState == 6;
        boolean announcement = isAnnouncement();

        // Failed messages get a resend entry with action id 66, except for type 44.
        if (isFailure && messageItem.messageType != 44) {
            MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_resend_message), 66);
            messageActions.add(item);
        }
        // In a group chat, or when the buddy is unknown, the peer counts as active and as not a
        // room, so these flags block nothing there.
        ZoomBuddy zoomBuddy = null;
        boolean isBuddyActive = true;
        boolean isZoomRoom = false;
        if (!isGroupChat) {
            zoomBuddy = zoomMessenger.getBuddyWithJID(buddyJid);
            if (zoomBuddy != null) {
                isBuddyActive = zoomBuddy.getAccountStatus() == 0;
                isZoomRoom = zoomBuddy.isZoomRoom();
            }
        }
        boolean isBuddyBlocked = !isGroupChat && zoomMessenger.blockUserIsBlocked(buddyJid);

        // The user's own delete right: the message must be deletable in this session, the peer
        // active and unblocked, chat available and posting allowed.
        boolean canDelete = isBuddyActive
                && !isBuddyBlocked && messageItem.isDeletable(sessionId) && isChatAvailable()
                && canSendMessage();

        // Admin delete does not depend on who sent the message. It needs the channel admin delete
        // option, room admin rights on groupId and a channel session. In a buddy chat
        // isRoomAdmin(groupId) and isChannelSession(sessionId) decide it together with the
        // defaulted buddy flags.
        boolean isAdminDelete = isBuddyActive
                && !isBuddyBlocked
                && zoomMessenger.IsEnableChannelAdminDeleteMsg() && ZoomFeatureFlags.isRoomAdmin(groupId)
                && ZoomFeatureFlags.isChannelSession(sessionId);

        // A message is treated as end-to-end either when it is flagged so itself or when the
        // user's own E2E option returns 2; this flag removes share and limits edit below.
        boolean isE2EE = (messageItem.isE2E || zoomMessenger.e2eGetMyOption() == 2);
        boolean isRecalled = messageItem.isRecalled();
        // The option values 1 enable copy and download; any other value turns those entries off.
        boolean allowCopyMessage = zoomMessenger.msgCopyGetOption() == 1;
        boolean isDownload = zoomMessenger.getFileAndTextMsgOption() == 1;
        // Replies need the thread-reply feature, a non-announcement session, posting rights, and
        // an unblocked, active peer that is not a room.
        boolean canReply = ZoomFeatureFlags.isThreadReplyEnabled() && !announcement && isChatAvailable()
                && canSendMessage() && !isBuddyBlocked && isBuddyActive && !isZoomRoom;
        boolean hasServerTime = messageItem.serverSideTime != 0;
        // The same posting rule as initInputFragment; it gates pinning, quoting and the deep-link
        // entry.
        boolean canAcknowledge = (isAnnouncement() && isAnnouncementAdmin()) || (!isAnnouncement() && canSendMessage());

        boolean canPin = isGroupChatEnabled && isChatAvailable() && canAcknowledge
                && !isBuddyBlocked && isBuddyActive && !isZoomRoom && !isRecalled;

        boolean isSystemMessage = SessionUtils.isSystemSession(messageItem.sessionId);

        boolean hasChatAppShortcuts = zoomMessenger.getChatAppMessageShortcuts() != null;

        DeepLinkViewHelper.Companion deepLinkHelper = DeepLinkViewHelper.Companion;
        // A single copy-link item is built up front and may be null. Each switch case that offers
        // it adds this same instance after canShowDeepLink approves the message.
        final MessageMenuItem copyLinkItem = deepLinkHelper.buildNewFeatureTip(
                R.string.zm_msg_copy_link_to_message_314715, getActivity(), deepLinkViewModel);

        boolean isCodeSnippet = messageItem.messageType == 37 || messageItem.messageType == 38;
        // Exactly one branch of this chain runs. Failed messages get no share. Code snippets
        // (types 37 and 38) are shareable unless E2E or disabled. E2EE messages and types 62, 63,
        // 64 and 66 get nothing here. All other messages continue only in message state 2 or 3.
        if (isFailure) {
            // do nothing
        } else if (isCodeSnippet) {
            if (!messageItem.isE2E && !zoomMessenger.isCodeSnippetDisabled()) {
                MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_btn_share), 9);
                messageActions.add(item);
            }
        } else if (isE2EE
                || messageItem.messageType == 63 || messageItem.messageType == 62
                || messageItem.messageType == 64 || messageItem.messageType == 66) {
            // no share option for these messages
        } else {
            if (messageItem.messageState != 3 && messageItem.messageState != 2) {
                //do nothing
            } else {
                boolean isPMC = ZoomMessengerHelper.isPmcMode();
                // Share needs a shareable message and then either an external file with external
                // sharing enabled, or a non-external item outside PMC mode. For example, an
                // external file in PMC mode is shared when external sharing is on, but an internal
                // one is not.
                if (messageItem.isShareable() &&
                        (messageItem.isExternalFile() && ZoomFeatureFlags.isExternalShareEnabled()
                                || !messageItem.isExternalFile() && !isPMC)) {
                    MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_btn_share), 9);
                    messageActions.add(item);
                }
                if (messageItem.isEmojiMessage()) {
                    if (!isPMC && (!TextUtils.isEmpty(messageItem.customEmojiId)
                            || StickerUtils.isSavable(messageItem.stickerInfo))) {
                        MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_save_emoji_160566), 30);
                        messageActions.add(item);
                    }
                }
            }

        }
        // Replies and summaries that have a server time get reply and follow or unfollow entries
        // here. The switch below may add its own follow entry for the same message as well.
        if (canReply && (messageItem.isComment || messageItem.isCommentSummary) && hasServerTime) {
            MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6);
            messageActions.add(item);

            ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
            if (!isSystemMessage && threadDataProvider != null && !announcement) {
                if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                    messageActions.add(new MessageMenuItem(
                            aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                } else {
                    messageActions.add(new MessageMenuItem(
                            aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                }
            }

            if (canPin && !messageItem.isComment && !messageItem.isCommentSummary) {
                if (isPinned(messageItem)) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                } else {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                }
            }

            if (!messageItem.isE2E && !messageItem.isComment && !messageItem.isCommentSummary
                    && !messageItem.isTemporary()) {
                if (isBookmarked(messageItem)) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                } else {
                    messageActions.add(
                            new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                }
            }
        }

        // Types are grouped by the items they offer. Every group reads the same precomputed flags,
        // and copyLinkItem is added only after canShowDeepLink approves it.
        switch (messageItem.messageType) {
            case 0:
            case 1:
            case 34:
            case 35:
            case 59:
            case 60:
            case 67:
            case 68: {
                // Types 67 and 68 are treated as forwarded: they get no copy, quote, share or edit
                // entries in this case.
                boolean isForward = messageItem.messageType == 68 || messageItem.messageType == 67;
                // Quoting is off for robots, recalled messages, blocked or inactive peers and
                // anchored views. In groups it also needs canPostInGroup for groupId; in buddy
                // chats it needs isChatAvailable.
                boolean canQuote = !isRobot && !isRecalled && !isBuddyBlocked
                        && isBuddyActive && canAcknowledge && ZoomFeatureFlags.isQuoteEnabled()
                        && anchorInfo == null
                        && ((isGroupChat && ZoomFeatureFlags.canPostInGroup(groupId)) || (!isGroupChat && isChatAvailable()));

                // Types 59 and 60 use the copy text and quote text labels. Other non-forwarded
                // types use copy message and quote message. Both pairs use action ids 21 and 22,
                // and the text must be non-empty.
                if (allowCopyMessage && !TextUtils.isEmpty(messageItem.messageText)) {
                    if (messageItem.messageType == 60 || messageItem.messageType == 59) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_copy_text_137127), 21));
                        if (canQuote) {
                            MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_quote_text_268214), 22);
                            messageActions.add(item);
                        }
                    } else if (!isForward) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_copy_message), 21));
                        if (canQuote) {
                            MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_quote_message_268214), 22);
                            messageActions.add(item);
                        }
                    }
                }
                // Follow entries in this case are hidden for system sessions and rooms; the
                // announcement check is applied separately below.
                boolean isThreadFollowEnabled = !isSystemMessage && !isZoomRoom;
                // States 4, 1 and 6 (isFailure, isSending, isDeleting) skip the regular
                // block and get only the plain delete entry.
                if (!isFailure && !isSending && !isDeleting) {

                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (isThreadFollowEnabled && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    // Share here uses action id 18, not 9 as in the block above. Types 59 and 60
                    // also require a non-E2EE message, the download option and non-PMC mode; other
                    // non-forwarded types need only allowCopyMessage.
                    if (!isRecalled) {
                        if (allowCopyMessage) {
                            if (messageItem.messageType == 60 || messageItem.messageType == 59) {
                                if (!isE2EE && isDownload && !ZoomMessengerHelper.isPmcMode()) {
                                    MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_btn_share), 18);
                                    messageActions.add(item);
                                }
                            } else if (!isForward) {
                                MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_btn_share), 18);
                                messageActions.add(item);
                            }
                        }
                        if (!SessionUtils.isSystemSession(messageItem.sessionId)) {
                            if (isMarkedUnread(messageItem)) {
                                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                            } else {
                                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                            }
                        }

                        if (canPin) {
                            if (isPinned(messageItem)) {
                                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                            } else {
                                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                            }
                        }

                        if (!messageItem.isE2E) {
                            if (isBookmarked(messageItem)) {
                                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                            } else {
                                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                            }
                        }
                    }

                    // Editing needs the message to be the user's own, an active, unblocked peer,
                    // available chat and the same posting rule as canAcknowledge.
                    boolean canEdit = isBuddyActive && !isBuddyBlocked && messageItem.isSentByMe()
                            && isChatAvailable()
                            && ((!isAnnouncement() && canSendMessage()) || (isAnnouncement() && isAnnouncementAdmin()));
                    boolean isTopicConv = isTopicConversation(sessionId);
                    // Topic conversations also need isTopicEditable, otherwise the edit right is
                    // withdrawn even for the sender.
                    if (isTopicConv) {
                        if (!isTopicEditable()) {
                            canEdit = false;
                        }
                    }
                    // Without canEdit or isAdminDelete neither edit nor delete is offered. With
                    // admin delete only, the delete entry gets the remove label from
                    // createDeleteItem(aty, false).
                    if (canEdit || isAdminDelete) {
                        boolean canEditE2E = false;

                        // E2E edits need the messenger's E2E edit permission and message state 7
                        // or 2; in any other state an E2EE message cannot be edited.
                        if (isE2EE && zoomMessenger.e2eGetCanEditMessage()) {
                            if (messageItem.messageState == 7 || messageItem.messageState == 2) {
                                canEditE2E = true;
                            }
                        }

                        if (canEdit) {
                            // Edit shows for non-E2EE messages, messages in system sessions, or
                            // E2E messages that passed the check above, and only when not anchored
                            // and not forwarded.
                            if (!isE2EE || SessionUtils.isSystemSession(messageItem.sessionId) || canEditE2E) {
                                if (anchorInfo == null && !isForward) {
                                    MessageMenuItem item = new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_edit_message_19884), 24);
                                    messageActions.add(item);
                                }
                            }
                        }

                        messageActions.add(createDeleteItem(aty, canEdit));
                    }

                    if (copyLinkItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyLinkItem);
                        }
                    }
                } else {
                    // Failed, sending or deleting messages get a plain delete entry with action id
                    // 72, not the id 69 entry from createDeleteItem.
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));
                }
                // Each shortcut of each robot becomes its own single-line entry with action id 78.
                // Building the menu also calls setChatAppContext with this message's thread, so
                // the messenger's chat-app context changes even if no item is chosen.
                if (hasChatAppShortcuts) {
                    ZMsgProtos.ChatAppsMessageShortcuts shortcuts = zoomMessenger.getChatAppMessageShortcuts();
                    zoomMessenger.setChatAppContext(sessionId, messageItem.threadId, messageItem.threadTime);
                    for (ZMsgProtos.OneChatAppShortcuts robotShortcut : shortcuts.getMessageShortcutsList()) {
                        for (ZMsgProtos.OneChatAppShortcut chatAppsAction : robotShortcut.getShortcutsList()) {
                            ThreadMessageParams params = new ThreadMessageParams();
                            params.setRobotJid(robotShortcut.getRobotJid());
                            params.setZoomAppId(chatAppsAction.getZoomappId());
                            params.setLink(chatAppsAction.getLink());
                            // The source type is 12 in group chats and 11 in buddy chats.
                            params.setSourceType(isGroupChat ? 12 : 11);
                            params.setSessionId(sessionId);
                            params.setThreadId(messageItem.threadId);
                            params.setThreadTime(messageItem.threadTime);
                            params.setActionType(1);
                            params.setActionId(chatAppsAction.getActionId());
                            params.setTitle(chatAppsAction.getTitle());
                            params.setLabel(chatAppsAction.getLabel());
                            params.setAction(chatAppsAction.getAction());
                            params.setHideApp(chatAppsAction.getIsHideApp());
                            params.setHideTitle(chatAppsAction.getIsHideTitle());
                            // When a shortcut has no local icon the robot's own picture is used;
                            // if the robot is unknown the path stays empty.
                            String iconPath = chatAppsAction.getIconLocalPath();
                            if (StringUtils.isEmpty(iconPath)) {
                                ZoomBuddy robot = zoomMessenger.getBuddyWithJID(robotShortcut.getRobotJid());
                                if (robot != null) {
                                    iconPath = robot.getLocalPicturePath();
                                }
                            }
                            MessageMenuItem item = new MessageMenuItem(chatAppsAction.getLabel(), 78, iconPath, params);
                            item.setSingleLine(true);
                            messageActions.add(item);
                        }
                    }
                }
                break;
            }
            // For these types the follow entry ignores the announcement and room flags that the
            // image and file cases check. Delete uses canDelete or isAdminDelete, not the edit
            // rule.
            case 2:
            case 3:
            case 56:
            case 57: {
                if (isFailure || isSending || isDeleting) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));
                } else {
                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && threadDataProvider != null) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (canPin) {
                        if (isPinned(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                        }
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(
                                    new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }
                    if (canDelete || isAdminDelete) {
                        messageActions.add(createDeleteItem(aty, canDelete));
                    }
                    if (copyLinkItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyLinkItem);
                        }
                    }
                }
                break;
            }
            // Image types. Save image (action id 27) appears outside PMC mode even for failed,
            // sending or deleting messages, before the plain delete entry.
            case 4:
            case 5:
            case 27:
            case 28: {
                if (isFailure || isSending || isDeleting) {

                    if (!ZoomMessengerHelper.isPmcMode()) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_btn_save_image), 27));
                    }

                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));

                } else {

                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && !isZoomRoom && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (canPin) {
                        if (isPinned(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                        }
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }

                    if (!ZoomMessengerHelper.isPmcMode()) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_btn_save_image), 27));
                    }

                    if (canDelete || isAdminDelete) {
                        messageActions.add(createDeleteItem(aty, canDelete));
                    }

                    if (copyLinkItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyLinkItem);
                        }
                    }
                }
                break;
            }
            // Only the copy-link entry, and only for messages that are not failed, sending or
            // deleting.
            case 6:
            case 7: {
                if (copyLinkItem != null && !isFailure && !isSending && !isDeleting) {
                    if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                        messageActions.add(copyLinkItem);
                    }
                }
                break;
            }
            // File types. Save video depends on the file name's type and not on the message type.
            // Types 45 and 46 add copy link with action id 3, and types 10 and 11 add open with
            // app once the file is downloaded.
            case 10:
            case 11:
            case 45:
            case 46: {
                if (isFailure || isSending || isDeleting) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));
                } else {

                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && !isZoomRoom && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (canPin) {
                        if (isPinned(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                        }
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }

                    if (FileTypeUtils.isVideoType(FileTypeUtils.getFileType(messageItem.fileName))) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_btn_save_video_315835), 19));
                    }
                    if (messageItem.messageType == 46 || messageItem.messageType == 45) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_copy_link_68764), 3));
                    }
                    if (messageItem.isFileDownloaded && (messageItem.messageType == 10 || messageItem.messageType == 11)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_btn_open_with_app_14906), 57));
                    }

                    if (canDelete || isAdminDelete) {
                        messageActions.add(createDeleteItem(aty, canDelete));
                    }

                    if (copyLinkItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyLinkItem);
                        }
                    }
                }
                break;
            }
            // These types look up a call history entry by messageId. Without the manager, the
            // entry or its number, the case adds nothing. Otherwise it offers copy URL when
            // copying is allowed, join with action id 75, and pin or unpin.
            case 21:
            case 22:
            case 23:
            case 40:
            case 43:
            case 44: {
                CallHistoryMgr callHistoryMgr = ZmPTApp.getInstance().getSipApp().getCallHistoryMgr();
                if (callHistoryMgr == null) {
                    break;
                }
                CallHistory callHistory = callHistoryMgr.getCallHistory(messageItem.messageId);
                if (callHistory == null || TextUtils.isEmpty(callHistory.getNumber())) {
                    break;
                }
                if (allowCopyMessage) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_copy_url_160566), 12));
                }
                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_btn_mm_join_meeting_160566), 75));
                if (canPin) {
                    if (isPinned(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                    }
                }
                break;
            }
            // Type 29 gets only the bookmark toggle, and only when the message is not E2E.
            case 29: {
                if (!messageItem.isE2E) {
                    if (isBookmarked(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                    }
                }
                break;
            }
            // Besides the usual entries, save emoji is offered unless E2EE or PMC, and save image
            // unless PMC.
            case 32:
            case 33: {
                if (isFailure || isSending || isDeleting) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));
                } else {
                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }

                    if (!isE2EE && (!ZoomMessengerHelper.isPmcMode())) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_save_emoji_160566), 30));
                    }
                    if (!ZoomMessengerHelper.isPmcMode()) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_btn_save_image), 27));
                    }
                    if (canDelete || isAdminDelete) {
                        messageActions.add(createDeleteItem(aty, canDelete));
                    }

                    if (copyLinkItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyLinkItem);
                        }
                    }
                }
                break;
            }
            // Code snippets have no reduced branch: follow, reply, pin, bookmark and delete do not
            // depend on message state, and only the copy-link entry is skipped for failed, sending
            // or deleting messages.
            case 37:
            case 38: {
                ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                if (!isSystemMessage && threadDataProvider != null) {
                    if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                        messageActions.add(new MessageMenuItem(
                                aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                    } else {
                        messageActions.add(new MessageMenuItem(
                                aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                    }
                }

                if (canReply && messageItem.isThread) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                }

                if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                    if (isMarkedUnread(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                    }
                }

                if (canPin) {
                    if (isPinned(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                    }
                }

                if (!messageItem.isE2E) {
                    if (isBookmarked(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                    }
                }

                if (canDelete || isAdminDelete) {
                    messageActions.add(createDeleteItem(aty, canDelete));
                }

                if (copyLinkItem != null && !isFailure && !isSending && !isDeleting) {
                    if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                        messageActions.add(copyLinkItem);
                    }
                }
                break;
            }
            // Type 39 gets only share with action id 9, whatever its state.
            case 39: {
                messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_btn_share), 9));
                break;
            }
            // For type 41 a recalled message gets no items from this case. Reply also needs
            // isReplyEnabled, and copy message needs only the copy option, not non-empty text.
            case 41: {
                if (!isRecalled) {
                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (threadDataProvider != null && !isAnnouncement()) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (messageItem.isThread && canReply && messageItem.isReplyEnabled) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (allowCopyMessage) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_copy_message), 21));
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }
                }
                break;
            }
            case 62:
            case 63: {
                if (isFailure || isSending || isDeleting) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));
                } else {
                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (canPin) {
                        if (isPinned(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                        }
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }

                    if (canDelete || isAdminDelete) {
                        messageActions.add(createDeleteItem(aty, canDelete));
                    }
                }
                break;
            }
            // Type 64 always gets both the mark-read toggle and the bookmark toggle, without the
            // recall, system-session or E2E checks the other cases apply.
            case 64: {
                messageActions.add(isMarkedUnread(messageItem)
                        ? new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36)
                        : new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                messageActions.add(isBookmarked(messageItem)
                        ? new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54)
                        : new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                if (canDelete || isAdminDelete) {
                    messageActions.add(createDeleteItem(aty, canDelete));
                }
                break;
            }
            // Type 66 lists reply, mark-read, pin and bookmark first and adds the follow toggle
            // last.
            case 66: {
                if (canReply && messageItem.isThread) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                }

                if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                    if (isMarkedUnread(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                    }
                }

                if (canPin) {
                    if (isPinned(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                    }
                }

                if (!messageItem.isE2E) {
                    if (isBookmarked(messageItem)) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                    } else {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                    }
                }
                ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                if (!isSystemMessage && threadDataProvider != null) {
                    if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                        messageActions.add(new MessageMenuItem(
                                aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                    } else {
                        messageActions.add(new MessageMenuItem(
                                aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                    }
                }
                break;
            }
            // Failed, sending or deleting messages of these types get no items from this case, not
            // even delete.
            case 69:
            case 70: {
                if (!isFailure && !isSending && !isDeleting) {
                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (canPin) {
                        if (isPinned(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                        }
                    }

                    if (!messageItem.isE2E) {
                        if (isBookmarked(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_remove_274700), 54));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mme_menu_bookmark_274700), 51));
                        }
                    }

                    if (copyLinkItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyLinkItem);
                        }
                    }
                }
                break;
            }
            // Instead of the copy-link item these types get a copy meeting chat item, built the
            // same way and also shown only when canShowDeepLink approves the message.
            case 76:
            case 77: {
                if (isFailure || isSending || isDeleting) {
                    messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_delete), 72));
                } else {

                    ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
                    if (!isSystemMessage && threadDataProvider != null && !announcement) {
                        if (threadDataProvider.isThreadFollowed(sessionId, messageItem.threadId)) {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_unfollow_thread_88133), 63));
                        } else {
                            messageActions.add(new MessageMenuItem(
                                    aty.getString(R.string.zm_lbl_follow_thread_88133), 60));
                        }
                    }

                    if (canReply && messageItem.isThread) {
                        messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_add_reply_88133), 6));
                    }

                    if (!isRecalled && !SessionUtils.isSystemSession(messageItem.sessionId)) {
                        if (isMarkedUnread(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_read_14491), 36));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_mm_lbl_mark_as_unread_95574), 33));
                        }
                    }

                    if (canPin) {
                        if (isPinned(messageItem)) {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_unpin_thread_196619), 42));
                        } else {
                            messageActions.add(new MessageMenuItem(aty.getString(R.string.zm_lbl_pin_thread_196619), 39));
                        }
                    }

                    if (canDelete || isAdminDelete) {
                        messageActions.add(createDeleteItem(aty, canDelete));
                    }

                    MessageMenuItem copyMeetingChatItem = deepLinkHelper.buildNewFeatureTip(
                            R.string.zm_mm_lbl_copy_meeting_chat_377277, getActivity(), deepLinkViewModel);
                    if (copyMeetingChatItem != null) {
                        if (deepLinkHelper.canShowDeepLink(messageItem, this.groupId, this.buddyJid, isRobot, canAcknowledge)) {
                            messageActions.add(copyMeetingChatItem);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return messageActions;
    }

    /**
     * Empty override; configuration changes are handled in handleConfigurationChange.
     */
    @Override
    public void handleConfigurationChangeNoop() {
    }

    /**
     * After the base handling, every visible chat input child of the child fragment manager is
     * told that its parent disappeared. An empty or null fragment list ends the method early.
     */
    @Override
    public void onFragmentDisappear() {
        super.onFragmentDisappear();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (CollectionUtils.isEmpty(fragments)) {
            return;
        }
        Iterator<Fragment> iterator = fragments.iterator();
        while (iterator.hasNext()) {
            Fragment child = iterator.next();
            if (child != null && (child instanceof MMChatInputFragment) && child.isVisible()) {
                ((MMChatInputFragment) child).onParentDisappear();
            }
        }
    }

    /**
     * Registers the call listener and the notification-setting listener. The pending notification
     * for sessionId is cancelled here and again in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        SIPCallEventListenerUI.getInstance().addListener(callEventListener);

        NotificationMgr.cancelSessionNotification(getActivity(), sessionId);

        NotificationSettingUI.getInstance().addListener(notificationListener);
    }

    /**
     * Mirrors onStart: both listeners are removed and the session notification is cancelled once
     * more.
     */
    @Override
    public void onStop() {
        super.onStop();
        SIPCallEventListenerUI.getInstance().removeListener(callEventListener);

        NotificationMgr.cancelSessionNotification(getActivity(), sessionId);
        NotificationSettingUI.getInstance().removeListener(notificationListener);
    }

    /**
     * The PMC system message is inserted before the base class runs its view setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        insertPmcSystemMessage();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Inserts the PMC group system message at most when this is a PMC group and the group says the
     * message is still needed. The time argument is the current time in milliseconds divided by
     * 1000, so 12345678 ms becomes 12345. The message type argument is 63.
     */
    private void insertPmcSystemMessage() {
        if (!mIsInPmcGroup) {
            return;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
        if (zoomGroup == null || !zoomGroup.isNeedInsertPMCGroupChatSysMsg()) {
            return;
        }
        zoomMessenger.insertSystemMessage(groupId, "",
                getString(R.string.zm_lbl_pmc_sys_msg_356328), CmmTime.getMMNow() / 1000, false, 63, null);
    }

    @Override
    public void onMessagesLoaded() {
        // show the unread badge if there is at least one unread message outside this session
        if (badgeView == null) {
            return;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) return;

        // The total is this session's badge source: unread counted by setting, plus pending
        // requests, plus marked-unread messages. This session's own unread count is then
        // subtracted.
        int unreadMessageCountBySetting = zoomMessenger.getTotalUnreadMessageCountBySetting();
        unreadMessageCountBySetting += zoomMessenger.getUnreadRequestCount();
        int unreadMessageCount = zoomMessenger.getTotalMarkedUnreadMsgCount() + unreadMessageCountBySetting;

        ZoomChatSession sessionById = zoomMessenger.findSessionById(sessionId);
        if (sessionById != null) {
            unreadMessageCount -= sessionById.getUnreadMessageCount();
        }
        // For example, 10 by setting, 2 requests and 3 marked unread give 15; with 4 unread here
        // the badge reads 11, and anything above 99 reads "99+". A zero or negative result, or
        // tablet UI, hides the badge, and the back button's accessibility text follows.
        if (unreadMessageCount > 0
                && !DeviceUtils.isTabletUI(
                VideoBoxApplication.getNonNullInstance())) {
            badgeView.setVisibility(View.VISIBLE);
            String unreadMessageCountStr;
            if (unreadMessageCount > 99) {
                unreadMessageCountStr = "99+";
            } else {
                unreadMessageCountStr = String.valueOf(unreadMessageCount);
            }
            badgeView.setText(unreadMessageCountStr);
            backButton.setContentDescription(getString(
                    R.string.zm_accessibility_back_button_unread_message_179220, unreadMessageCountStr));
        } else {
            badgeView.setVisibility(View.GONE);
            backButton.setContentDescription(getString(
                    R.string.zm_accessibility_back_button_179220));
        }
    }


    /**
     * Puts a message into edit mode in the input panel. Empty ids and a missing input or list end
     * the call, and E2E messages must pass checkE2EReady first. Another message that was still
     * being edited is cleared and refreshed; editing the same message again keeps its flag. The
     * scroll to the thread waits 300 ms, giving the input panel time to appear first.
     */
    @Override
    public void startEditMessage(MMMessageItem messageItem) {
        if (StringUtils.isEmpty(messageItem.messageId)) {
            return;
        }

        if (chatInputFragment == null || threadsRecyclerView == null) {
            return;
        }

        if (messageItem.isE2E) {
            if (!this.chatInputFragment.checkE2EReady(true)) {
                return;
            }
        }

        if (currentItem != null && !StringUtils.isSameString(currentItem.messageId, messageItem.messageId)) {
            currentItem.isEditing = false;
            threadsRecyclerView.refreshMessage(currentItem);
        }

        this.chatInputFragment.startEditMessage(
                messageItem.messageId, messageItem.isE2E);
        currentItem = messageItem;
        messageItem.isEditing = true;
        threadsRecyclerView.refreshMessage(currentItem);
        final String threadID = messageItem.threadId;
        if (!TextUtils.isEmpty(threadID)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    threadsRecyclerView.scrollToThread(threadID);
                }
            }, 300);
        }
    }


    /**
     * Tablet UI restyles the header and wires the close button, which gets a listener only here;
     * tablets in landscape start with close shown and back hidden. Phones switch the presence view
     * to dark mode. Both layouts then use this fragment as the click listener for the remaining
     * header buttons.
     */
    @Override
    public void initViews() {
        if (DeviceUtils.isTabletUI(
                VideoBoxApplication.getNonNullInstance())) {
            presenceStatusView.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            titleBar.setBackgroundColor(getResources().getColor(R.color.zm_white));
            searchButton.setBackground(getResources().getDrawable(R.drawable.zm_search_bar_rounded_bg_tablet));
            titleView.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            meetingTimeView.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            videoCallButton.setImageDrawable(getResources().getDrawable(R.drawable.zm_ic_video_tablet));
            infoButton.setImageDrawable(getResources().getDrawable(R.drawable.zm_ic_info_tablet));
            jumpButton.setTextColor(getResources().getColor(R.color.zm_v2_btn_black_text_color));
            closeButton.setOnClickListener(this);
            backImageButton.setImageDrawable(getResources().getDrawable(R.drawable.zm_ic_back_tablet));
            accountStatusView.setTextColor(getResources().getColor(R.color.zm_v2_txt_secondary));
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                closeButton.setVisibility(View.VISIBLE);
                backImageButton.setVisibility(View.GONE);
            }
        }
        if (!DeviceUtils.isTabletUI(
                VideoBoxApplication.getNonNullInstance())) {
            presenceView.setDarkMode(true);
        }
        videoCallButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        titleCenterPanel.setOnClickListener(this);

    }

    /**
     * The first call inflates the tips stub and shows the tip from its inflate listener. Once
     * tipsView is set, later calls show the tip directly. If the view or the stub is missing,
     * nothing is shown.
     */
    @Override
    public void onInvitationsSent(int invitationsSent) {
        if (tipsView == null) {
            inflateTipsView(invitationsSent);
        } else {
            showInvitationsSent(invitationsSent);
        }
    }

    /**
     * tipsView is assigned inside the inflate listener, so it becomes non-null only when inflation
     * succeeds. ViewStub removes itself from the hierarchy when inflated, so this path can run
     * only once per view.
     */
    private void inflateTipsView(final int invitationsSent) {
        final View view = getView();
        if (view == null) {
            return;
        }
        ViewStub tipsViewStub = view.findViewById(R.id.tipsViewStub);
        if (tipsViewStub == null) {
            return;
        }
        tipsViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub viewStub, View inflatedView) {
                tipsView = inflatedView;
                showInvitationsSent(invitationsSent);
            }
        });
        tipsViewStub.inflate();
    }

    /**
     * The count picks the plural form and also fills the message text; the tip itself is shown
     * through TipsHelper in the activity's fragment manager, not inside tipsView.
     */
    private void showInvitationsSent(int invitationsSent) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // For example, 1 invitation selects the singular form with 1 in the text, and 3 selects
        // the plural form with 3.
        String tip = getResources().getQuantityString(R.plurals.zm_msg_invitations_sent_439129,
                invitationsSent, invitationsSent);
        TipsHelper.showTip(fragmentActivity.getSupportFragmentManager(), tip);
    }

    /**
     * Opens chat info with request code 115. A host that is not a ZMActivity is reported as a
     * ClassCastException and nothing opens. Groups need a known groupId and membership. Buddy
     * chats need a non-empty buddyJid. On tablets the info screen goes into the type-1 fragment
     * manager under TAG; on phones MMChatInfoActivity is launched.
     */
    private void onInfoButtonClicked() {
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof ZMActivity)) {
            ExceptionReporter.report(new ClassCastException(
                    StringBuilderUtils.create("IMThreadsFragment-> onClickBtnInfo: ").append(getActivity()).toString()));
            return;
        }
        ZMActivity zmActivity = (ZMActivity) getActivity();
        boolean isLargeMode = DeviceUtils.isTabletUI(zmActivity);
        if (isGroupChat) {
            if (StringUtils.isEmpty(groupId)) {
                return;
            }
            ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
            if (zoomGroup == null) {
                return;
            }
            if (zoomGroup.amIInGroup()) {
                if (isLargeMode) {
                    ChatInfoFragmentHelper.showGroupInfo(
                            getFragmentManagerByType(1),
                            groupId,
                            115,
                            TAG
                    );
                } else {
                    MMChatInfoActivity.showGroupInfo(
                            this,
                            groupId,
                            115
                    );
                }
            } else {
                return;
            }
        } else {
            if (!StringUtils.isEmpty(buddyJid)) {
                if (isLargeMode) {
                    ChatInfoFragmentHelper.showBuddyInfo(
                            getFragmentManagerByType(1),
                            buddyMetaInfo, buddyJid,
                            115,
                            TAG
                    );
                } else {
                    MMChatInfoActivity.showBuddyInfo(zmActivity, buddyMetaInfo, buddyJid,
                            115);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Opens the link through WebLinkHelper with the given title; empty URLs are ignored.
     */
    private void openUrl(String url, String title, View view) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        WebLinkHelper.openUrl(this, url, title);
    }

    /**
     * Dismisses the PMC bubble and stores the preference flag, so showPmcBubble does not show it
     * again.
     */
    private void onBubbleGotClicked(View view) {
        stickerPanel.dismiss();
        PreferenceUtil.saveBooleanValue("pmc_bubble_is_got", true);
    }

    /**
     * Decides which of the two status labels is hidden. Only with a good connection, presence 2
     * and presence status 4 is the presence status label shown and the account status label
     * hidden. In every other case the presence status label is hidden and the account label is
     * left as it was. Unknown buddies change nothing.
     */
    @Override
    public void updatePresenceStatus() {
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
        if (buddy == null) {
            return;
        }
        TextView hiddenView;
        if (zoomMessenger.isConnectionGood()) {
            ZMLog.d(TAG, StringBuilderUtils.create("presenceStatus.getPresence()==")
                    .append(buddy.getPresence())
                    .append("presenceStatus.getPresenceStatus()==")
                    .append(buddy.getPresenceStatus()).toString());
            if (buddy.getPresence() == 2
                    && buddy.getPresenceStatus() == 4) {
                presenceStatusView.setVisibility(View.VISIBLE);
                hiddenView = accountStatusView;
            } else {
                hiddenView = presenceStatusView;
            }
        } else {
            hiddenView = presenceStatusView;
        }
        hiddenView.setVisibility(View.GONE);
    }

    /**
     * Inserts the sender of a message as a mention in the input panel. It returns true only when a
     * mention was inserted: the chat is a group, the sender is known and not a robot, and an input
     * panel exists.
     */
    @Override
    public boolean mentionMessageSender(MMMessageItem messageItem) {
        if (!isGroupChat) {
            return false;
        }

        ZmBuddyMetaInfo zmBuddyMetaInfo = ChatUiHelper.getSenderInfo(messageItem);
        if (zmBuddyMetaInfo == null) {
            return false;
        }
        // A robot sender is never inserted as a mention.
        if (zmBuddyMetaInfo.getContactType() == ZmBuddyMetaInfo.CONTACT_TYPE_ROBOT) {
            return false;
        }
        if (this.chatInputFragment == null) {
            return false;
        }

        this.chatInputFragment.insertMention(zmBuddyMetaInfo);
        return true;
    }

    /**
     * Opens the reaction picker, unless ReactionChecker blocks this message or web sign-on has not
     * completed.
     */
    @Override
    public void onAddReactionLabelClicked(View view, MMMessageItem messageItem) {
        if (ReactionChecker.isBlocked(messageItem)) {
            return;
        }
        if (!WebSignOnHelper.isWebSignedOn()) {
            ZMLog.i(TAG, "onClickAddReactionLabel before web sign on, ignore");
            return;
        }
        showReactionPicker(view, messageItem);
    }

    /**
     * Opens the replies of a thread root; non-thread messages are ignored. The unread, mention and
     * marked-unread data for the thread comes from chatController, and read info is looked up by
     * the message's server time. The keyboard is dismissed before leaving. The tablet subclass
     * shows the thread through the type-1 fragment manager and then finishes itself. Phones open
     * MMCommentActivity with request code 121 and keep this screen.
     */
    @Override
    public void openThread(MMMessageItem messageItem, boolean openKeyboard) {
        if (messageItem == null) {
            return;
        }
        if (!messageItem.isThread) {
            return;
        }

        ThreadUnreadInfo threadInfo = new ThreadUnreadInfo();
        threadInfo.mAtAllMsgIds = chatController.getMentionMsgIds(messageItem.threadId, false);
        threadInfo.mAtMsgIds = chatController.getAtMsgIds(messageItem.threadId);
        threadInfo.mMarkUnreadMsgs = chatController.getMarkUnreadMsgs(messageItem.threadId);
        threadInfo.mAtMeMsgIds = chatController.getMentionMsgIds(messageItem.threadId, true);
        threadInfo.autoOpenKeyboard = openKeyboard;
        threadInfo.deepLinkMessageId = messageItem.deepLinkMessageId;
        UnreadStats.ReadInfo readinfo = chatController.getReadInfo(messageItem.serverSideTime);
        if (readinfo != null) {
            threadInfo.readTime = readinfo.readTime;
            threadInfo.unreadCount = readinfo.getUnreadCount();
        }
        if (chatInputFragment != null) {
            chatInputFragment.dismissKeyboard();
        }
        if ((this instanceof IMThreadsTabletFragment)) {
            if (isGroupChat) {
                IMThreadsTabletFragment.showGroupThread(getFragmentManagerByType(1), groupId,
                        messageItem.threadId, threadInfo);
            } else {
                IMThreadsTabletFragment.showBuddyThread(getFragmentManagerByType(1), buddyMetaInfo, buddyJid,
                        messageItem.threadId, threadInfo);
            }
            finishFragment(true);
        } else {
            if (isGroupChat)
                MMCommentActivity.showGroupComment(this, groupId,
                        messageItem.threadId, null, threadInfo, 121);
            else
                MMCommentActivity.showBuddyComment(this, buddyMetaInfo, buddyJid,
                        messageItem.threadId, threadInfo, 121);
        }
    }

    @Override
    public void onMessageTap(MMMessageItem messageItem) {
        // The tablet subclass passes TAG as the tab tag, while the phone layout passes the base
        // class name.
        String tabTag = MMThreadsBaseFragment.class.getName();
        MessageTapHandler.onMessageTap(this, messageItem,
                this instanceof IMThreadsTabletFragment ? TAG : tabTag, isGroupChat);
    }

    @Override
    public int getTitleBarHeight() {
        // Returns 0 until getAnchorView has stored the title bar, and also before it has been laid
        // out.
        return titleBar != null ? titleBar.getHeight() : 0;
    }

    @Override
    public String getTabTag() {
        return TAG;
    }

    /**
     * Rebuilds the title bar from messenger state, and returns early while the fragment is not
     * attached. It sets the presence dot, the search button, ellipsis and draft flag, then the
     * unread badge through onMessagesLoaded, then the title for the current connection status,
     * presence text, and finally the call, info and mute views per chat kind. It is called again
     * on every notification-setting change and updates views in place.
     */
    @Override
    public void refreshTitleBar() {

        if (!isAdded()) {
            return;
        }
        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();

        // The presence dot appears only for buddy chats that are not notes and whose buddy can
        // chat. If the messenger or buddy is missing, the dot keeps its previous state.
        if (!isGroupChat && !isMyNotes) {
            if (zoomMessenger != null) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
                if (buddy != null) {
                    if (buddy.isContactCanChat()) {
                        presenceView.setVisibility(View.VISIBLE);
                        presenceView.setState(ZmBuddyMetaInfo.fromZoomBuddy(buddy));
                        presenceView.refresh();
                    } else {
                        presenceView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            presenceView.setVisibility(View.GONE);
        }

        // Search is hidden when IM search is off, IM chat option is 2, or search is disabled; this
        // method never makes it visible again.
        boolean isDisableIM = zoomMessenger == null || zoomMessenger.imChatGetOption() == 2;
        if (!ZoomMessengerHelper.isIMSearchEnabled() || isDisableIM || isSearchDisabled()) {
            searchButton.setVisibility(View.GONE);
        }
        if (isMyNotes) {
            if (titleView != null) {
                titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        } else {
            if (titleView != null) {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        if (isDraft) {
            e2eFlagView.setVisibility(View.VISIBLE);
        } else {
            e2eFlagView.setVisibility(View.GONE);
        }

        onMessagesLoaded();
        int status = ZoomMessengerUIListenerMgr.getInstance().getConnectionStatus();
        // Statuses -1, 0 and 1 set the ellipsis to END again, so the MIDDLE setting for notes
        // above remains only under other statuses. Status 2 shows the connecting title and hides
        // the classification label. Any other status leaves the title text as it was.
        switch (status) {
            case -1:
            case 0:
            case 1: {
                if (titleView != null) {
                    titleView.setEllipsize(TextUtils.TruncateAt.END);

                    String title = getChatTitle();
                    if (zoomMessenger != null) {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
                        if (buddy != null) {

                            // Account status 1 and 2 take precedence over the external and room
                            // labels; only the first matching label is shown, and a buddy matching
                            // none hides the label.
                            if (buddy.getAccountStatus() == 1) {
                                accountStatusView.setText(R.string.zm_lbl_icon_deactivated_147326);
                                accountStatusView.setContentDescription(getString(R.string.zm_lbl_deactivated_acc_147326));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else if (buddy.getAccountStatus() == 2) {
                                accountStatusView.setText(R.string.zm_lbl_icon_deleted_147326);
                                accountStatusView.setContentDescription(getString(R.string.zm_lbl_deleted_acc_147326));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else if (buddy.isExternalContact()) {
                                accountStatusView.setText(R.string.zm_lbl_external_128508);
                                accountStatusView.setContentDescription(getString(R.string.zm_lbl_external_acc_128508));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else if (buddy.isZoomRoom()) {
                                accountStatusView.setText(R.string.zm_lbl_zoom_room_194181);
                                accountStatusView.setContentDescription(getString(R.string.zm_lbl_zoom_room_194181));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else {
                                accountStatusView.setVisibility(View.GONE);
                            }
                        }
                    }

                    updateClassificationLabel();

                    // When the topic name list has members, the title is drawn from the names by
                    // MucTitleHelper at full width. Otherwise the plain chat title is used.
                    IMProtos.MucNameList nameList = getTopicNameList(true, 3);
                    if (nameList != null && nameList.getMembersCount() > 0) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        titleView.setLayoutParams(lp);

                        MucTitleHelper.setMucTitle(nameList, nameList.getMembersCount(), titleView,
                                nameList.getMembersList(), true, null);
                    } else {
                        titleView.setText(title);
                    }
                }
            }
            break;
            case 2: {
                if (titleView != null) {
                    titleView.setText(R.string.zm_mm_title_chats_connecting);
                }
                if (classificationLevelView != null) {
                    classificationLevelView.setVisibility(View.GONE);
                }
            }
            break;
        }

        if (!isGroupChat && !isMyNotes && zoomMessenger != null) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);

            if (buddy != null) {
                updatePresenceStatus();
            }
        }
        if (titleView != null) {
            titleView.requestLayout();
        }

        if (titleCenterPanel == null) {
            return;
        }

        // Anchored views never show the video call button. Group chats return early if the
        // messenger or group is missing, which also skips the info and mute updates.
        if (anchorInfo != null) {

            videoCallButton.setVisibility(View.GONE);
        } else if (isGroupChat) {
            if (zoomMessenger == null) {
                return;
            }
            ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
            if (zoomGroup == null) {
                return;
            }

            // PMC groups take the button state from the persistent meeting through
            // onPanelStateChanged. Other groups show it only for members in non-announcement chats
            // with posting rights, and only when video calls are not restricted or the user has
            // permission.
            if (mIsInPmcGroup) {
                onPanelStateChanged(true, null);
            } else {
                boolean isVideoCallRestricted = VideoCallPolicy.isRestricted() && !VideoCallPermission.isAllowed();
                if (zoomGroup.amIInGroup() && !isAnnouncement() && canSendMessage() && !isVideoCallRestricted) {
                    videoCallButton.setVisibility(View.VISIBLE);
                } else {
                    videoCallButton.setVisibility(View.GONE);
                }
            }

            infoButton.setVisibility(zoomGroup.amIInGroup() ? View.VISIBLE : View.GONE);

            NotificationSettingMgr notificationSettingMgr = NotificationSettingHelper.getNotificationSettingMgr();
            if (notificationSettingMgr != null) {
                // A muted session gets a prefix in the title's accessibility description, worded
                // for channels or multi-user chats, and the mute icon at the title's start.
                // Unmuted sessions clear the icon, but the description is not reset here.
                boolean muted = notificationSettingMgr.isMutedSession(sessionId);
                if (muted) {
                    String mutedLabel = getResources().getString(zoomGroup.isRoom() ? R.string.zm_accessibility_mute_channel_177633 : R.string.zm_accessibility_mute_muc_177633);
                    titleView.setContentDescription(StringJoinUtils.join(mutedLabel, " ").append(titleView.getText()).toString());
                }
                titleView.setCompoundDrawablesWithIntrinsicBounds(muted ? R.drawable.zm_notifications_off_ondark : 0, 0, 0, 0);
            }
        } else {
            boolean isBlocked = false;
            boolean isDeactiveOrDeletedBuddy = false;

            if (zoomMessenger != null) {
                isBlocked = zoomMessenger.blockUserIsBlocked(buddyJid);
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
                if (buddy != null) {
                    boolean deactivated = buddy.getAccountStatus() == 1;
                    boolean deleted = buddy.getAccountStatus() == 2;
                    isDeactiveOrDeletedBuddy = deactivated || deleted;
                }
            }

            // A blocked, deactivated or deleted buddy gets no call button.
            boolean isBuddyUnavailable = isBlocked || isDeactiveOrDeletedBuddy;
            // Besides an unavailable buddy, the button is hidden for notes, robots, unavailable
            // chat and restricted video calls without permission.
            boolean isVideoCallRestricted = VideoCallPolicy.isRestricted() && !VideoCallPermission.isAllowed();
            if (!isMyNotes && !isRobot && !isBuddyUnavailable && isChatAvailable() && !isVideoCallRestricted) {
                videoCallButton.setVisibility(View.VISIBLE);
            } else {
                videoCallButton.setVisibility(View.GONE);
            }

            // The title area stays clickable only for a known buddy that is not a room contact;
            // otherwise its listener is cleared.
            titleCenterPanel.setOnClickListener(buddyMetaInfo != null && !buddyMetaInfo.isZoomRoomContact() ? this : null);
            if (isMyNotes) {
                titleView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Shows the group's classification level name on a colored background. Buddy chats, a missing
     * group or level, or an empty name leave the label exactly as it was, so this method never
     * hides it; refreshTitleBar hides it while connecting.
     */
    public void updateClassificationLabel() {
        if (classificationLevelView == null) {
            return;
        }
        if (isGroupChat) {
            if (StringUtils.isEmpty(groupId)) {
                return;
            }
            ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
            if (zoomGroup == null) {
                return;
            }
            IMProtos.ChatClassificationInfo levelWrapper = zoomMessenger.getClassificationLevel(zoomGroup.getGroupClassificationID());
            if (levelWrapper == null) {
                return;
            }

            String name = levelWrapper.getName();
            if (StringUtils.isEmpty(name)) {
                return;
            }
            classificationLevelView.setText(name);
            classificationLevelView.setBackgroundColor(getResources().getColor(
                    ZoomFeatureFlags.getClassificationColor(levelWrapper.getColor(), true)));
            classificationLevelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHeaderClick(View panel) {
        int viewId = panel.getId();
        // The back image button is matched by instance because its id is imageBack, not btnBack;
        // back and close lead to the same handler.
        if (viewId ==  R.id.btnBack|| panel == backImageButton|| viewId == R.id.btnClose) {
            onBackRequested();
        } else if (viewId ==  R.id.btnJump) {
            jumpToChat();
        } else if (viewId ==  R.id.btnSearch) {
            openSearch();
        } else if (viewId ==  R.id.btnPhoneCall) {
            startAudioCall();
        } else if (viewId ==  R.id.btnVideoCall) {
            startVideoCall();
        } else if (viewId ==  R.id.btnInfo) {
            onInfoButtonClicked();
        }
    }

    /**
     * Leaves an anchored or search view for the full chat. sessionId is first tried as a group id
     * and then as a buddy JID. If the user is no longer in the group, a dialog explains this and
     * the session is deleted. Phones open MMChatActivity; tablets publish one routing Bundle under
     * two fragment-result keys so either listening container opens the chat.
     */
    public void jumpToChat() {
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof ZMActivity)) {
            ExceptionReporter.report(new ClassCastException(
                    StringBuilderUtils.create("IMThreadsFragment-> onClickBtnJump: ").append(getActivity()).toString()));
            return;
        }
        ZMActivity zmActivity = (ZMActivity) getActivity();
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }

        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(sessionId);
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        Bundle bundle = getArguments();
        // The flag is read now because the delayed task below needs it to choose between switching
        // to tab 0 and returning to the chat.
        boolean showFromChat = bundle != null ? bundle.getBoolean("show_from_chat") : false;
        if (group != null) {
            String targetGroupId = group.getGroupID();
            if (StringUtils.isEmpty(targetGroupId)) {
                ZMLog.e(
                        TAG,
                        "onClickBtnJump, group ID invalid"
                );
                return;
            }
            if (!group.amIInGroup()) {
                SimpleMessageDialog.newInstance(R.string.zm_mm_group_removed_by_owner_59554, true).show(
                        getFragmentManager(), "SimpleMessageDialog");
                zoomMessenger.deleteSession(sessionId);
                return;
            }
            if (!DeviceUtils.isTabletUI(zmActivity)) {
                MMChatActivity.showGroupChat(zmActivity, targetGroupId, null, false, true);
            } else if (fragmentManager != null) {
                Bundle localBundle = new Bundle();
                localBundle.putBoolean("isGroup", true);
                localBundle.putString("groupId", targetGroupId);
                localBundle.putBoolean("pushNotification", false);
                localBundle.putBoolean("jump_to_chat_thread", true);
                localBundle.putString("route_classname", IMThreadsFragment.class.getName());
                localBundle.putString("route_action", "fragment_route_open");
                localBundle.putBoolean("fragment_route_args_returnable", true);
                localBundle.putBoolean("fragment_route_args_clear_all_stack", true);
                fragmentManager.setFragmentResult(
                        "TABLET_IM_SEARCH_FRAGMENT_ROUTE",
                        localBundle
                );
                fragmentManager.setFragmentResult(
                        "tablet_chats_fragment_route",
                        localBundle
                );
            }
        } else {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (buddy == null) {
                ZMLog.e(
                        TAG,
                        "onClickBtnJump, cannot get session buddy"
                );
                return;
            }
            if (!DeviceUtils.isTabletUI(zmActivity)) {
                MMChatActivity.showBuddyChat(zmActivity, buddy, null, false, true);
            } else if (fragmentManager != null) {
                Bundle localBundle = new Bundle();
                localBundle.putBoolean("isGroup", false);
                localBundle.putString("buddyId", buddy.getJid());
                localBundle.putBoolean("pushNotification", false);
                localBundle.putBoolean("jump_to_chat_thread", true);
                localBundle.putString("route_classname", IMThreadsFragment.class.getName());
                localBundle.putString("route_action", "fragment_route_open");
                localBundle.putBoolean("fragment_route_args_returnable", true);
                localBundle.putBoolean("fragment_route_args_clear_all_stack", true);
                fragmentManager.setFragmentResult(
                        "TABLET_IM_SEARCH_FRAGMENT_ROUTE",
                        localBundle
                );
                fragmentManager.setFragmentResult(
                        "tablet_chats_fragment_route",
                        localBundle
                );
            }
        }
        // After 500 ms, unless the fragment has been detached, one event is posted to EventBus and
        // the fragment finishes itself; the delay gives the target chat time to open first.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (!showFromChat) {
                    EventBus.getDefault().post(new SwitchTabEvent(0));
                } else {
                    EventBus.getDefault().post(new BackToChatEvent());
                }
                finishFragment(false);
            }
        }, 500);
    }

    /**
     * Logs the header tap and delegates to the input panel. Without an input panel, for example in
     * anchored views, the tap is only logged.
     */
    public void startAudioCall() {
        ZoomLogEventTracking.eventTrackChatHeaderAudioCall(isGroupChat);
        if (chatInputFragment != null) {
            chatInputFragment.onClickAudioCall();
        }
    }

    /**
     * Same as startAudioCall but logs with sessionId and starts a video call through the input
     * panel.
     */
    public void startVideoCall() {
        ZoomLogEventTracking.eventTrackChatHeaderVideoCall(sessionId);
        if (chatInputFragment != null) {
            chatInputFragment.onClickVideoCall();
        }
    }

    /**
     * Search opens only while the button is shown and not faded out, because onInputStateChanged
     * hides it by animating alpha to 0 and leaves it visible. Web sign-on and a fragment manager
     * are also required.
     */
    public void openSearch() {
        if (searchButton == null || !searchButton.isShown()
                || searchButton.getAlpha() == 0) {
            return;
        }
        if (!ZoomMessengerHelper.isWebSignedOn()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        ZoomLogEventTracking.eventTrackChatSearch(sessionId);
        ChatUiHelper.showChatSearch(this, 0, sessionId);
    }

    /**
     * Swaps the search button for the jump button, which jumpToChat handles.
     */
    @Override
    public void showJumpToChat() {
        searchButton.setVisibility(View.GONE);
        jumpButton.setVisibility(View.VISIBLE);
    }

    /**
     * When the input opens (shown true), a visible title panel becomes INVISIBLE and the search
     * button fades to alpha 1 over 300 ms. When it closes, the panel returns and search fades out.
     * Anchored views and disabled search skip all of this. The visibility path below runs only if
     * no animator is available.
     */
    @Override
    public void onInputStateChanged(boolean shown) {
        if (searchButton == null) {
            return;
        }
        if (anchorInfo != null) {
            return;
        }
        if (titleCenterPanel == null) {
            return;
        }
        if (isSearchDisabled()) {
            return;
        }
        ViewPropertyAnimator animator = searchButton.animate();
        if (shown == titleCenterPanel.isShown()) {
            titleCenterPanel.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
        }
        if (animator == null) {
            if (shown == searchButton.isShown()) {
                return;
            }
            searchButton.setVisibility(shown ? View.VISIBLE : View.GONE);
            return;
        }
        animator.alpha(shown ? 1 : 0).setDuration(300).start();
    }

    /**
     * The input panel is dismissed before the fragment so its state is closed first.
     */
    @Override
    public void onBackRequested() {
        if (chatInputFragment != null) {
            chatInputFragment.onDismiss();
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is added before the view is built and removed in onDestroyView, keeping
        // meeting updates active for the view's whole lifetime.
        ScheduleChannelMeetingUICallback.getInstance().addListener(scheduleMeetingListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // A bubble still showing is dismissed so it does not outlive the view it is anchored to.
        super.onDestroyView();
        if (stickerPanel != null && stickerPanel.isShowing()) {
            stickerPanel.dismiss();
        }
        ScheduleChannelMeetingUICallback.getInstance().removeListener(scheduleMeetingListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume may show the one-time PMC bubble.
        showPmcBubble();
    }

    /**
     * Shows the PMC tip bubble once. It needs a PMC group, a sticker panel and no stored flag. The
     * anchor is the meeting time when visible, else the title. The bubble appears on the anchor's
     * next layout change, and the flag is stored as soon as the panel reports it is showing or
     * when the user taps got. Each listener removes itself after its first call.
     */
    private void showPmcBubble() {
        if (!isAdded()) {
            return;
        }
        boolean isPmcBubbleGot = PreferenceUtil.readBooleanValue("pmc_bubble_is_got", false);
        if (mIsInPmcGroup && stickerPanel != null && !isPmcBubbleGot) {
            final View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.zm_pmc_bubble_bottom_view, null);
            Button btnLearnMore = bottomView.findViewById(R.id.btnLearnMore);
            Button btnGot = bottomView.findViewById(R.id.btnGot);

            // The learn-more link is fetched by URL type 52 and opened in openUrl with the given
            // title.
            final String url = PTAppProvider.getInstance().getPTApp().getURLByType(52);
            final String linkTitle = getResources().getString(R.string.zm_mm_msg_timed_chat_learn_more_33479);
            if (btnLearnMore != null) {
                btnLearnMore.setOnClickListener(v -> openUrl(url, linkTitle, v));
            }
            if (btnGot != null) {
                btnGot.setOnClickListener(this::onBubbleGotClicked);
            }
            View tempAnchor;
            if (meetingTimeView.getVisibility() == View.VISIBLE) {
                tempAnchor = meetingTimeView;
            } else {
                tempAnchor = titleView;
            }
            if (tempAnchor != null) {
                final View anchor = tempAnchor;
                anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        stickerPanel.show(anchor,
                                R.string.zm_meeting_txt_pmc_tip_title_356334, R.string.zm_lbl_pmc_team_chat_bubble_356328,
                                bottomView, PMCStickerView.StickerDirection.UP
                        );
                        if (stickerPanel.isShowing()) {
                            PreferenceUtil.saveBooleanValue("pmc_bubble_is_got", true);
                        }
                        anchor.removeOnLayoutChangeListener(this);
                    }
                });
            }

        }
    }

    /**
     * Sets the video call button from the group's stored meeting. Buddy chats and unknown groups
     * are skipped. Without a meeting the button hides and getPersistentMeetingInfo is called again
     * with true, and its return value is dropped. With a meeting the button shows and the time is
     * filled through onPanelStateChanged.
     */
    @Override
    public void onInitViews() {

        ZoomMessenger zoomMessenger = ZoomMessengerHelper.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
        if (zoomGroup == null) {
            return;
        }
        PersistentMeetingInfo meetingInfo = zoomGroup.getPersistentMeetingInfo(false);
        if (meetingInfo == null || !meetingInfo.hasMeeting()) {
            videoCallButton.setVisibility(View.GONE);
            zoomGroup.getPersistentMeetingInfo(true);
        } else {
            videoCallButton.setVisibility(View.VISIBLE);
            onPanelStateChanged(false, meetingInfo);
        }
    }

    /**
     * Events for other sessions are dropped; a match re-reads the group's meeting with
     * onPanelStateChanged(true, null) and does not use the event's payload.
     */
    private void onMeetingMemberChanged(IMProtos.ChannelMeetingEvent event) {
        // the engine's answer about this channel's meeting: the call button and time follow it
        if (event != null && isGroupChat && StringUtils.isSameString(event.getSessionId(), groupId)) {
            onPanelStateChanged(true, null);
        }
    }

}
