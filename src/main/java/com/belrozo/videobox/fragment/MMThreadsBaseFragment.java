/*
 * Drives a chat screen that shows one messaging session's thread-root messages from the messenger
 * engine and acts on them. onCreate reads the launch arguments into the chat fields and derives
 * sessionId from the group id or the contact JID. onViewCreated builds the view, resolves the
 * session, loads the messages, runs the subclass hooks and then registers the messenger listener
 * and the EventBus subscriber, which onDestroyView removes. Engine callbacks, deep-link events and
 * the list's taps all lead back to loadMessages, refreshTitleBar and the empty hooks that
 * subclasses override. A second listener for team-chat results lives from the fragment's ON_CREATE
 * to its ON_DESTROY.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.deeplink.DeepLinkViewHelper;
import com.belrozo.videobox.deeplink.DeepLinkViewModel;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;
import com.belrozo.videobox.view.mm.ReactionEmojiDetailDialog;
import com.belrozo.videobox.view.mm.sticker.PMCStickerView;
import com.belrozo.videobox.viewmodel.MMThreadsFragmentViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.CallActionHandler;
import us.zoom.proguard.ContextMenuAdapter;
import us.zoom.proguard.ContextMenuDialogBuilder;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.DeepLinkMessageUpdatedEvent;
import us.zoom.proguard.FileCopyUtils;
import us.zoom.proguard.MessageMenuItem;
import us.zoom.proguard.PersistentMeetingInfo;
import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.SimpleMessageDialog;
import us.zoom.proguard.ThreadMessageParams;
import us.zoom.proguard.ToastUtils;
import us.zoom.proguard.WebLinkHelper;
import us.zoom.proguard.ZmBaseFragment;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.videomeetings.R;

/**
 * The chat screen's body: a title bar that the subclass gives (getAnchorView), the session's
 * messages from the engine in the thread list, kept current from the engine's events, the
 * long-press menu of a message (getMessageActions' entries, each done here) and the input panel's
 * slot (panelActions). It reads the arguments the launchers write: the group (groupId, isGroup) or
 * contact (buddyId, contact), or a message to jump to (anchorMsg), and keeps saveOpenTime,
 * sendIntent, pushNotification and jump_to_chat_thread for its host.
 */
public abstract class MMThreadsBaseFragment extends ZmBaseFragment implements View.OnClickListener {
    /** The quick reactions the reaction picker offers. */
    static final String[] QUICK_REACTIONS = {"\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83C\uDF89"};

    // the chat
    @Nullable
    protected String sessionId;
    /**
     * Read from the "groupId" argument; it becomes sessionId when isGroupChat is set, and every
     * group lookup below uses it.
     */
    @Nullable
    protected String groupId;
    /**
     * Read from the "buddyId" argument; it becomes sessionId when isGroupChat is false, and every
     * contact lookup below uses it.
     */
    @Nullable
    protected String buddyJid;
    /** The contact's phone number, for a call. */
    @Nullable
    protected String buddyPhoneNumber;
    /**
     * Comes from the "contact" argument, or onCreate builds it from the engine's buddy when the
     * argument is absent; loadMessages passes it to every message item it builds.
     */
    @Nullable
    protected ZmBuddyMetaInfo buddyMetaInfo;
    /**
     * Read from "isGroup"; it chooses groupId or buddyJid as sessionId and decides whether the
     * checks below ask the engine for a group or for a buddy.
     */
    protected boolean isGroupChat;
    /**
     * Set only for a 1:1 chat whose buddy the engine reports as a robot; isSearchDisabled turns
     * search off on it.
     */
    protected boolean isRobot;
    /** A chat with myself. */
    protected boolean isMyNotes;
    protected boolean isDraft;
    /** A meeting's team chat. */
    protected boolean mIsInPmcGroup;
    protected boolean isGroupChatEnabled = true;
    /**
     * Read from "anchorMsg". When set, the screen shows the jump bar, disables search and scrolls
     * to the anchor's thread. Its session id replaces sessionId when the engine has no session for
     * the chat.
     */
    @Nullable
    protected MMContentMessageAnchorInfo anchorInfo;
    /**
     * These launch flags are read in onCreate and kept for the host and subclasses; the code here
     * does not otherwise act on them.
     */
    protected boolean saveOpenTime;
    @Nullable
    protected Intent sendIntent;
    protected boolean pushNotification;
    protected boolean jumpToChatThread;

    // the screen
    @Nullable
    protected MMThreadsRecyclerView threadsRecyclerView;
    @Nullable
    protected MMChatInputFragment chatInputFragment;
    /**
     * The txtBadge view inside the subclass's title bar; it stays null when getAnchorView gave no
     * title bar.
     */
    @Nullable
    protected TextView badgeView;
    /**
     * Created fresh in onCreateView with the inflater's context; nothing here adds it to the
     * layout.
     */
    @Nullable
    protected PMCStickerView stickerPanel;
    /**
     * The message being acted on. loadMessages replaces it with the newly built item that has the
     * same messageId and copies its isEditing flag across, so an edit in progress survives a
     * reload.
     */
    @Nullable
    protected MMMessageItem currentItem;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    @NonNull
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** When each emoji was last tapped, to drop repeated taps. */
    @NonNull
    protected final Map<CharSequence, Long> emojiTimeMap = new HashMap<>();
    /**
     * onViewCreated gives it the final sessionId, after the fallback to the anchor's session.
     */
    @NonNull
    protected final MMThreadsChatController chatController = new MMThreadsChatController();
    @Nullable
    protected CallActionHandler callbackHelper = new CallActionHandler();
    /**
     * Scoped to this fragment. Its message-dialog events open a chat app's page, and menu action
     * 78 passes a shortcut's parameters to it.
     */
    @Nullable
    protected MMThreadsFragmentViewModel threadsViewModel;
    /**
     * Created in onViewCreated with the fragment as owner, like threadsViewModel.
     */
    @Nullable
    protected DeepLinkViewModel deepLinkViewModel;
    /**
     * Sends the input panel's shown or hidden state to onInputStateChanged, so a subclass
     * overrides that hook instead of replacing the callback.
     */
    @NonNull
    protected final MMChatInputFragment.InputCallback chatInputCallback = this::onInputStateChanged;

    /**
     * Engine callbacks for as long as the view exists. It is added at the end of onViewCreated and
     * removed in onDestroyView, so its reloads and title refreshes never reach a destroyed list.
     */
    private final SimpleZoomMessengerUIListener messengerListener = new SimpleZoomMessengerUIListener() {
        @Override
        public void onChatSessionUpdated(@NonNull String updatedSessionId) {
            // Only an update to this chat's own session reloads the list.
            if (updatedSessionId.equals(sessionId)) {
                loadMessages();
            }
            // Runs for every session's update, including updates to other sessions that did not
            // reload the list here.
            onMessagesLoaded();
        }

        @Override
        public void onGroupMembersChanged(@NonNull String changedGroupId) {
            // A change of members can change the title, because a group without a topic is titled
            // by its members' names.
            if (changedGroupId.equals(groupId)) {
                refreshTitleBar();
            }
        }

        @Override
        public void onIndicateInfoUpdatedWithJID(@Nullable String jid) {
            // The jid may be null, so it is checked before the comparison; only this chat's
            // contact triggers a refresh.
            if (jid != null && jid.equals(buddyJid)) {
                refreshTitleBar();
            }
        }
    };

    /**
     * The arguments that open the chat at a message: null when the engine knows neither a group
     * nor a contact by the message's session.
     */
    @Nullable
    public static Bundle buildAnchorArgs(@NonNull MMContentMessageAnchorInfo anchorInfo) {
        // With no messenger, or an anchor that has no session id, there is nothing to open, so the
        // method returns null.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        String anchorSessionId = anchorInfo.getSessionId();
        if (messenger == null || anchorSessionId == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putSerializable("anchorMsg", anchorInfo);
        // The group lookup comes first. The session id is tried as a contact's JID only when no
        // group has that id.
        if (messenger.getGroupById(anchorSessionId) != null) {
            args.putBoolean("isGroup", true);
            args.putString("groupId", anchorSessionId);
        } else {
            ZoomBuddy buddy = messenger.getBuddyWithJID(anchorSessionId);
            if (buddy == null) {
                // A JID the engine doesn't know gives null rather than a bundle that names no
                // group and no contact.
                return null;
            }
            args.putBoolean("isGroup", false);
            args.putString("buddyId", anchorSessionId);
            // The contact's meta info is stored as well, so onCreate can use it without building
            // it from the buddy again.
            args.putSerializable("contact", ZmBuddyMetaInfo.fromZoomBuddy(buddy));
        }
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Keys that are missing read as false or null, so with no arguments at all the screen
            // is a 1:1 chat with a null sessionId.
            isGroupChat = args.getBoolean("isGroup");
            groupId = args.getString("groupId");
            buddyJid = args.getString("buddyId");
            buddyMetaInfo = (ZmBuddyMetaInfo) args.getSerializable("contact");
            anchorInfo = (MMContentMessageAnchorInfo) args.getSerializable("anchorMsg");
            saveOpenTime = args.getBoolean("saveOpenTime");
            sendIntent = args.getParcelable("sendIntent");
            pushNotification = args.getBoolean("pushNotification");
            jumpToChatThread = args.getBoolean("jump_to_chat_thread");
        }
        // The one session id every engine call of the screen uses: the group id for a group chat,
        // the contact's JID otherwise.
        sessionId = isGroupChat ? groupId : buddyJid;
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null) {
            // The buddy is looked up whatever the chat type, but its result is used only when the
            // chat is 1:1.
            ZoomBuddy buddy = messenger.getBuddyWithJID(buddyJid);
            if (!isGroupChat && buddy != null) {
                isRobot = buddy.isRobot();
                // Compared by reference (==), not by JID: the chat is my notes only when the
                // engine returns the very object that getMyself returns.
                isMyNotes = buddy == messenger.getMyself();
                // Meta info passed in the arguments takes priority over meta info built from the
                // engine's buddy.
                if (buddyMetaInfo == null) {
                    buddyMetaInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddy);
                }
            }
            ZoomGroup group = isGroupChat ? messenger.getGroupById(groupId) : null;
            // Only a group chat can be a PMC group; an unknown group or a 1:1 chat leaves the flag
            // false.
            mIsInPmcGroup = group != null && group.isPMCGroup();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The title bar is left out of the inflated layout; a slot receives the subclass's own bar
        // below.
        View view = inflater.inflate(R.layout.zm_mm_threads_fragment, container, false);
        // The subclass's title bar, if any, is placed into panelTitleBarSlot, and the badge is
        // looked up inside that bar.
        View titleBar = getAnchorView();
        if (titleBar != null) {
            ((ViewGroup) view.findViewById(R.id.panelTitleBarSlot)).addView(titleBar);
            badgeView = titleBar.findViewById(R.id.txtBadge);
        }
        threadsRecyclerView = view.findViewById(R.id.threadsRecyclerView);
        // Built here and not taken from the layout, so each new view gets its own sticker panel.
        stickerPanel = new PMCStickerView(inflater.getContext());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models belong to the fragment and outlive a view that is recreated. The
        // observer uses the view's lifecycle so it ends with the view.
        threadsViewModel = new ViewModelProvider(this).get(MMThreadsFragmentViewModel.class);
        // The event carries a pair; its second part holds the chat app's parameters, which
        // openChatAppDialog reads.
        threadsViewModel.getMessageDialog().observe(getViewLifecycleOwner(), action -> openChatAppDialog(action.getSecond()));
        deepLinkViewModel = new ViewModelProvider(this).get(DeepLinkViewModel.class);
        // Runs before the session is resolved, so subclass views exist before loadMessages and
        // refreshTitleBar touch them.
        initViews();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null) {
            // A session that doesn't exist yet is normal for a new chat. Only when a message is
            // being jumped to does the anchor's session id replace sessionId.
            ZoomChatSession session = isGroupChat ? getGroupChatSession(messenger) : getBuddyChatSession(messenger);
            if (session == null && anchorInfo != null) {
                sessionId = anchorInfo.getSessionId();
            }
        }
        chatController.setSessionId(sessionId);
        if (anchorInfo != null) {
            showJumpToChat();
        }
        // The list's taps are routed to the hooks through ThreadsListener.
        threadsRecyclerView.setListener(new ThreadsListener());
        // The list is filled before the input panel is set up and before the scroll, so the
        // anchor's row exists when it is scrolled to.
        loadMessages();
        refreshTitleBar();
        onInitViews();
        // The input panel receives the final sessionId, which may be the anchor's session id.
        initInputFragment(sessionId);
        if (anchorInfo != null) {
            // The anchor's thread id is preferred; a message without a thread is scrolled to by
            // its own guid.
            threadsRecyclerView.scrollToThread(anchorInfo.getThreadId() != null ? anchorInfo.getThreadId()
                    : anchorInfo.getMsgGuid());
        }
        // Registered only after the first load, so callbacks and events find the list and the
        // session already set. EventBus throws when a subscriber registers twice, and
        // unregistering in onDestroyView keeps one registration per view.
        ZoomMessengerUIListenerMgr.getInstance().addListener(messengerListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Both are removed before the view goes away, so no event reaches the list after that.
        EventBus.getDefault().unregister(this);
        ZoomMessengerUIListenerMgr.getInstance().removeListener(messengerListener);
        super.onDestroyView();
    }

    /** A deep-link action message of this chat was added or replaced: its row is read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepLinkMessageUpdated(@NonNull DeepLinkMessageUpdatedEvent event) {
        // Events from other sessions, and events that arrive before the list exists, are ignored.
        if (threadsRecyclerView == null || sessionId == null || !sessionId.equals(event.getSessionId())) {
            return;
        }
        // A row already on screen is redrawn in place. An unknown message id means the message is
        // new, so the whole list is reloaded.
        MMMessageItem item = threadsRecyclerView.findMessage(event.getMessageId());
        if (item != null) {
            threadsRecyclerView.updateMessage(item, false);
        } else {
            loadMessages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subclasses use this hook for whatever must happen when the screen stops being visible.
        onFragmentDisappear();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The two configuration hooks run in this order, after the framework has handled the
        // change.
        handleConfigurationChange(newConfig);
        handleConfigurationChangeNoop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result is passed to super first, so the framework's own handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
        // the chat's info tells how many it invited
        if (requestCode == 115 && resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra("invitationsSent", 0) > 0) {
            // Only a positive count reaches the hook; a missing extra defaults to 0 and is
            // ignored.
            onInvitationsSent(data.getIntExtra("invitationsSent", 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click this fragment listens for goes to onHeaderClick, which tells the views
        // apart.
        onHeaderClick(v);
    }

    /** The session's messages of the chat itself (thread roots), oldest first, from the engine. */
    protected void loadMessages() {
        // This reads the session again on each call, so a session the engine creates after the
        // screen opened is found on the next reload.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
        // With no session or no list, the list keeps what it showed before.
        if (session == null || threadsRecyclerView == null) {
            return;
        }
        String myJid = messenger.getMyself().getJid();
        List<MMMessageItem> items = new ArrayList<>();
        // Walks the session's messages by index from 0, skipping null messages and messages that
        // are not threads, so the list holds only thread roots.
        for (int i = 0; i < session.getMessageCount(); i++) {
            ZoomMessage message = session.getMessageAt(i);
            if (message == null || !message.isThread()) {
                continue;
            }
            // Whether the message is mine comes from comparing its sender id with my own JID.
            MMMessageItem item = MMMessageItem.fromZoomMessage(message, session.getSessionId(), messenger,
                    isGroupChat, myJid.equals(message.getSenderID()), getContext(), buddyMetaInfo, null);
            // For example, if currentItem is message "m1" with isEditing true, the new "m1" item
            // inherits isEditing true and becomes currentItem.
            if (currentItem != null && item.messageId.equals(currentItem.messageId)) {
                item.isEditing = currentItem.isEditing;
                currentItem = item;
            }
            items.add(item);
        }
        // The new list replaces the old one completely.
        threadsRecyclerView.setMessages(items);
    }

    /** Closes the chat: the chat's own activity finishes, another host drops this screen. */
    public void dismiss() {
        // In MMChatActivity the screen is the whole activity, so the activity finishes; in any
        // other host only this fragment is removed.
        Activity activity = getActivity();
        if (activity instanceof MMChatActivity) {
            activity.finish();
        } else {
            finishFragment(false);
        }
    }

    // ---- what the chat allows

    /** An announcement channel, where only admins post; none here. */
    public boolean isAnnouncement() {
        // Always false in this class; a subclass decides whether a chat is an announcement
        // channel.
        return false;
    }

    public boolean isAnnouncementAdmin() {
        // The group's isGroupOperatorable flag decides; a 1:1 chat or an unknown group gives
        // false.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(groupId);
        return group != null && group.isGroupOperatorable();
    }

    /** I may send here: I am in the group, or the contact can chat with me. */
    public boolean canSendMessage() {
        // Without a messenger nothing can be sent, so the method returns false.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return false;
        }
        if (isGroupChat) {
            ZoomGroup group = messenger.getGroupById(groupId);
            return group != null && group.amIInGroup();
        }
        ZoomBuddy buddy = messenger.getBuddyWithJID(buddyJid);
        // An unknown contact gives false, and so does a contact marked isIMBlockedByIB.
        return buddy != null && !buddy.isIMBlockedByIB();
    }

    /** The chat is there to chat in: its group or contact is known and it is not a jumped-to message. */
    public boolean isChatAvailable() {
        // True when the engine knows the chat's group or contact; nothing else is checked here.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger == null) {
            return false;
        }
        return isGroupChat ? messenger.getGroupById(groupId) != null : messenger.getBuddyWithJID(buddyJid) != null;
    }

    /** No input for a deactivated or deleted contact, or one I blocked. */
    public boolean isInputDisabled() {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // A group chat never disables input through this check.
        if (messenger == null || isGroupChat) {
            return false;
        }
        ZoomBuddy buddy = messenger.getBuddyWithJID(buddyJid);
        return messenger.blockUserIsBlocked(buddyJid) || (buddy != null && buddy.getAccountStatus() != 0);
    }

    /** A group chat whose topic is its members' names (no name given). */
    public boolean isTopicConversation(@Nullable String sessionId) {
        // This uses the sessionId parameter, not the field, so it can ask about any chat; a
        // contact's JID finds no group and gives false.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
        return group != null && !group.hasChatTopic();
    }

    public boolean isTopicEditable() {
        return true;
    }

    /** Search in a chat with a robot or in a jumped-to message is off. */
    public boolean isSearchDisabled() {
        // Either condition alone turns search off.
        return isRobot || anchorInfo != null;
    }

    public boolean hasReaction(@NonNull MMMessageItem item, @NonNull CharSequence emoji) {
        // Only my own reactions count. contentEquals compares characters, so a String and another
        // CharSequence with the same text match.
        for (ReactionItem reaction : item.getReactions()) {
            if (reaction.isMine() && reaction.getEmoji().contentEquals(emoji)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPinned(@NonNull MMMessageItem item) {
        ZoomChatSession session = session();
        // A session has one pinned message id; an item with a null messageId is never pinned.
        return session != null && item.messageId != null && item.messageId.equals(session.getPinnedMessageId());
    }

    /** Bookmarks are the engine's starred messages. */
    public boolean isBookmarked(@NonNull MMMessageItem item) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // The item's own session and message ids are used, so this works for items from any
        // session.
        return messenger != null && messenger.isStarMessage(item.sessionId, item.messageId);
    }

    public boolean isMarkedUnread(@NonNull MMMessageItem item) {
        ZoomChatSession session = session();
        // Asks the session whether this message is marked unread, so the flag reflects the
        // engine's current state.
        return session != null && session.isMessageMarkUnread(item.messageId);
    }

    /** The title: the group's name or the contact's; "Chat" for neither. */
    @NonNull
    public String getChatTitle() {
        // The title falls back to the generic chat title when there is no messenger, or when the
        // group or contact is unknown.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null) {
            if (isGroupChat) {
                ZoomGroup group = messenger.getGroupById(groupId);
                if (group != null) {
                    return group.getGroupDisplayName(getContext());
                }
            } else {
                ZoomBuddy buddy = messenger.getBuddyWithJID(buddyJid);
                if (buddy != null) {
                    return buddy.getScreenName();
                }
            }
        }
        return getString(R.string.zm_mm_title_chat);
    }

    /**
     * A group chat without a topic is titled by up to maxCount members' names (without myself when
     * excludeMyself is set); null for a group with a topic or a 1:1 chat.
     */
    @Nullable
    public IMProtos.MucNameList getTopicNameList(boolean excludeMyself, int maxCount) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // A 1:1 chat never asks for a group, so it gets null here.
        ZoomGroup group = messenger == null || !isGroupChat ? null : messenger.getGroupById(groupId);
        if (group == null || group.hasChatTopic()) {
            return null;
        }
        IMProtos.MucNameList.Builder names = IMProtos.MucNameList.newBuilder();
        // The engine's helper returns the names joined by ", ", and this splits them back. For
        // example "X, Y" gives members X and Y; an empty string gives one empty piece, which is
        // dropped, leaving an empty list.
        for (String name : group.getChatTopicDisplayNameListHelper(excludeMyself, maxCount).split(", ")) {
            if (!name.isEmpty()) {
                names.addMembers(name);
            }
        }
        return names.build();
    }

    /** The group's info is the engine's own here: nothing to fetch. */
    public void requestGroupInfoRefresh() {
    }

    @Nullable
    private ZoomChatSession session() {
        // Uses findSessionById with the current sessionId, as loadMessages does.
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        return messenger == null ? null : messenger.findSessionById(sessionId);
    }

    // ---- the long-press menu

    /** Shows the message's menu: getMessageActions' entries, each done by onMessageMenuAction. */
    public void showMessageMenu(@NonNull MMMessageItem item) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        FragmentActivity activity = getActivity();
        // With no messenger or no activity the menu is not shown.
        if (messenger == null || activity == null) {
            return;
        }
        List<? extends ContextMenuItem> actions = getMessageActions(activity, item, messenger,
                messenger.getBuddyWithJID(item.fromJid));
        // When the subclass offers no entries, no menu opens.
        if (actions == null || actions.isEmpty()) {
            return;
        }
        ContextMenuAdapter<ContextMenuItem> adapter = new ContextMenuAdapter<>(activity);
        adapter.addAll(actions);
        // Shown through the child fragment manager, so the dialog belongs to this fragment; the
        // tapped position is mapped back to its entry.
        ContextMenuDialogBuilder.create(activity)
                .setMenuAdapter(adapter, (view, pos) -> onMessageMenuAction(item, adapter.getItem(pos)))
                .build().show(getChildFragmentManager());
    }

    /** Does what the menu entry's label says, through the engine's call for it. */
    protected void onMessageMenuAction(@NonNull MMMessageItem item, @NonNull ContextMenuItem menuItem) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomChatSession session = session();
        // Every action needs the session or the messenger, so without them a tap does nothing.
        if (messenger == null || session == null) {
            return;
        }
        // The action codes are the ids of the entries that getMessageActions built; a code not
        // listed falls through to default and does nothing.
        switch (menuItem.getAction()) {
            case 21: // copy
                copyToClipboard(item.messageText);
                break;
            case 12: // copy the call's number
            case 3: // copy the file's link
                copyToClipboard(item.messageText);
                break;
            case 6: // reply
                openThread(item, true);
                break;
            case 24: // edit
                startEditMessage(item);
                break;
            case 69: // delete
            case 72:
                messenger.deleteMessage(item.sessionId, item.messageId);
                break;
            case 33: // mark unread
            case 36: // mark read
                // One engine call serves both entries; the boolean is true only for action 33.
                session.markMessageAsUnread(item.messageId, menuItem.getAction() == 33);
                break;
            case 39: // pin
            case 42: // unpin
                // Pinning passes the message id and unpinning passes null, which leaves the
                // session with no pinned message.
                session.pinMessage(menuItem.getAction() == 39 ? item.messageId : null);
                break;
            case 51: // bookmark
            case 54: // remove the bookmark
                // One engine call serves both entries; the boolean is true only for action 51.
                session.starMessage(item.messageId, menuItem.getAction() == 51);
                break;
            case 60: // follow the thread
            case 63: // unfollow
                // Uses the screen's sessionId together with the item's thread id.
                messenger.getThreadDataProvider().followThread(sessionId, item.threadId, menuItem.getAction() == 60);
                break;
            case 9: // share
            case 18:
                // The system chooser lets the user pick the app that receives the message text as
                // plain text.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, item.messageText), null));
                break;
            case 8: // copy the message's link: made by the engine, put on the clipboard
                DeepLinkViewHelper.Companion.makeDeepLink(getContext(), item.sessionId, null, item.serverSideTime);
                break;
            case 57: // open with an app
                // Only a file that is already downloaded can be opened; otherwise the entry does
                // nothing.
                if (item.localFilePath != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new java.io.File(item.localFilePath))));
                }
                break;
            case 75: // join the meeting
                onLinkRequest(item.messageText);
                break;
            case 78: { // a chat app's shortcut
                // Only a MessageMenuItem carries parameters; the shortcut runs only when the robot
                // JID and the action id are both present.
                ThreadMessageParams params = menuItem instanceof MessageMenuItem ? ((MessageMenuItem) menuItem).getParams() : null;
                if (params != null && threadsViewModel != null && params.getRobotJid() != null
                        && params.getActionId() != null) {
                    threadsViewModel.handleMessageAction(params.getRobotJid(), params.getActionId(), params);
                }
                break;
            }
            case 22: { // quote: the message's text into the input panel's box (edtMessage in every panel) as a quote, for Send to send
                android.widget.EditText box = chatInputFragment == null || chatInputFragment.getView() == null
                        ? null : chatInputFragment.getView().findViewById(R.id.edtMessage);
                if (box != null && item.messageText != null) {
                    // Each line of the message gets a "> " prefix. For example "a\nb" becomes ">
                    // a\n> b\n", inserted at the start of the box.
                    box.getText().insert(0, "> " + item.messageText.replace("\n", "\n> ") + "\n");
                    // The cursor goes to the end, after whatever text the box already held, and
                    // the box takes focus.
                    box.setSelection(box.length());
                    box.requestFocus();
                }
                break;
            }
            case 27: // save the image, or (19) the video, to the shared pictures or movies folder
            case 19: {
                // Action 27 saves into the shared pictures folder and action 19 into the shared
                // movies folder.
                String folder = menuItem.getAction() == 27 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
                if (item.localFilePath == null) {
                    break;
                }
                java.io.File dir = Environment.getExternalStoragePublicDirectory(folder);
                dir.mkdirs();
                // The file keeps the item's own file name in the chosen folder; the toast reports
                // whether the copy succeeded.
                if (FileCopyUtils.copyFile(item.localFilePath, new java.io.File(dir, item.fileName).getPath())) {
                    ToastUtils.show(getString(R.string.zm_mm_msg_saved_to_folder, folder), 0);
                } else {
                    ToastUtils.show(R.string.zm_mm_msg_save_failed, 0);
                }
                break;
            }
            case 30: // save the sticker or custom emoji to my saved emojis
                // A custom emoji id is preferred; the sticker info is used only when the message
                // has no custom emoji id.
                messenger.saveEmoji(item.customEmojiId != null ? item.customEmojiId : item.stickerInfo);
                break;
            case 66: // resend my message whose send failed
                session.resendMessage(item.messageId);
                break;
            default:
                break;
        }
    }

    private void copyToClipboard(@Nullable CharSequence text) {
        // A null text is passed on as null instead of being turned into text.
        ZmMimeTypeUtils.copyText(getContext(), text == null ? null : text.toString());
    }

    /** A chat app's dialog opens its page. */
    private void openChatAppDialog(@NonNull ThreadMessageParams params) {
        // Only a page link can be opened; without one the event is ignored.
        if (params.getLink() != null) {
            WebLinkHelper.openUrl(this, params.getLink(), params.getTitle());
        }
    }

    // ---- reactions and links

    /** Offers the quick reactions; one picked goes to onReactionPicked. */
    public void showReactionPicker(@NonNull View view, @NonNull MMMessageItem item) {
        Context context = getContext();
        // Without a context there is no dialog to show.
        if (context == null) {
            return;
        }
        ContextMenuAdapter<ContextMenuItem> adapter = new ContextMenuAdapter<>(context);
        for (int i = 0; i < QUICK_REACTIONS.length; i++) {
            // Each entry's id is its index, so the tapped position is both the actionId and the
            // index of the reaction passed to onReactionPicked.
            adapter.add(new ContextMenuItem(i, QUICK_REACTIONS[i], false, 0));
        }
        ContextMenuDialogBuilder.create(context)
                .setMenuAdapter(adapter, (v, pos) -> onReactionPicked(view, pos, item, QUICK_REACTIONS[pos]))
                .build().show(getChildFragmentManager());
    }

    public void showReactionLimitDialog() {
        // Tagged "SimpleMessageDialog" in the child fragment manager.
        SimpleMessageDialog.newInstance(R.string.zm_mm_msg_reaction_limit, false)
                .show(getChildFragmentManager(), "SimpleMessageDialog");
    }

    /** The reaction's count is redrawn with the row; nothing floats here. */
    public void showFloatingReaction(@Nullable View view, int actionId, boolean add) {
    }

    /** A meeting's link opens in the app that joins it. */
    public void onLinkRequest(@Nullable String url) {
        // A null or empty url is ignored.
        if (url != null && !url.isEmpty()) {
            WebLinkHelper.openUrl(this, url, null);
        }
    }

    /** A meeting number: join it or copy it. */
    public void showMeetingNumberMenu(@NonNull String number) {
        // The number is appended to a fixed join-link prefix, so the join entry opens that link.
        showTextMenu(number, getString(R.string.zm_btn_mm_join_meeting_160566),
                () -> onLinkRequest("https://videobox.example/j/" + number));
    }

    /** A link: open it or copy it. */
    public void showLinkMenu(@NonNull String content) {
        showTextMenu(content, getString(R.string.zm_btn_open),
                () -> onLinkRequest(content.contains("://") ? content : "https://" + content));
    }

    private void showTextMenu(@NonNull String content, @NonNull String openLabel, @NonNull Runnable open) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ContextMenuAdapter<ContextMenuItem> adapter = new ContextMenuAdapter<>(context);
        // Entry 0 opens and entry 1 copies; the click handler treats any position other than 0 as
        // copy.
        adapter.add(new ContextMenuItem(0, openLabel, false, 0));
        adapter.add(new ContextMenuItem(1, getString(R.string.zm_mm_lbl_copy_message), false, 0));
        ContextMenuDialogBuilder.create(context).setMenuAdapter(adapter, (v, pos) -> {
            if (pos == 0) {
                open.run();
            } else {
                copyToClipboard(content);
            }
        }).build().show(getChildFragmentManager());
    }

    // ---- hooks: the chat screens fill them

    @Nullable
    public abstract View getAnchorView();

    /**
     * onViewCreated calls this only to decide whether the anchor's session id should replace
     * sessionId.
     */
    @Nullable
    public ZoomChatSession getGroupChatSession(@NonNull ZoomMessenger zoomMessenger) {
        return zoomMessenger.getSessionById(groupId);
    }

    @Nullable
    public ZoomChatSession getBuddyChatSession(@NonNull ZoomMessenger zoomMessenger) {
        return zoomMessenger.getSessionById(buddyJid);
    }

    /**
     * Returning null or an empty list means showMessageMenu opens no menu.
     */
    @Nullable
    public abstract ArrayList<? extends ContextMenuItem> getMessageActions(@NonNull FragmentActivity aty,
            @NonNull MMMessageItem messageItem, @NonNull ZoomMessenger zoomMessenger, @Nullable ZoomBuddy buddy);

    public void initViews() {
    }

    /** The title bar's state from the engine. */
    public void refreshTitleBar() {
    }

    /** A jumped-to message: the bar shows the jump to the chat instead of search. */
    public void showJumpToChat() {
    }

    /** Back was asked for. */
    public void onBackRequested() {
        // Back closes the chat in the same way as dismiss, depending on the host.
        dismiss();
    }

    public void initInputFragment(@Nullable String sessionId) {
    }

    public void onInitViews() {
    }

    public void onMessagesLoaded() {
    }

    public void updatePresenceStatus() {
    }

    public void onInvitationsSent(int invitationsSent) {
    }

    public void onFragmentDisappear() {
    }

    public void onKeyboardOpen() {
    }

    public void onInputStateChanged(boolean shown) {
    }

    public void onHeaderClick(@NonNull View v) {
    }

    public void handleConfigurationChange(@NonNull Configuration newConfig) {
    }

    public void handleConfigurationChangeNoop() {
    }

    /** An emoji picked for a message: the subclass adds or removes it. */
    public void onReactionPicked(@NonNull View view, int actionId, @Nullable MMMessageItem messageItem,
            @Nullable CharSequence emojiCode) {
    }

    public void onReactionLabelClicked(@NonNull View view, @Nullable MMMessageItem messageItem,
            @Nullable ReactionItem reactionItem, boolean isNeedAdd) {
    }

    public void onAddReactionLabelClicked(@NonNull View view, @NonNull MMMessageItem messageItem) {
        // The add-reaction label opens the same quick-reaction picker as showReactionPicker.
        showReactionPicker(view, messageItem);
    }

    /** A link, number or address in a message was tapped; true when handled. */
    public boolean handleTextClick(@NonNull View view, @NonNull MMMessageItem messageItem, @Nullable String content) {
        // Returns false here, so the list treats every text tap as unhandled.
        return false;
    }

    public boolean mentionMessageSender(@NonNull MMMessageItem messageItem) {
        return false;
    }

    /** The message's thread is to be opened (its replies). */
    public void openThread(@Nullable MMMessageItem messageItem, boolean openKeyboard) {
    }

    public void onMessageTap(@NonNull MMMessageItem messageItem) {
    }

    /** The message goes into the input panel for editing. */
    public void startEditMessage(@NonNull MMMessageItem messageItem) {
    }

    public void onPanelStateChanged(boolean isGroupChat, @Nullable PersistentMeetingInfo meeting) {
    }

    public void onTeamChatInfo(@Nullable IMProtos.PMCOpenTeamChatInfo info) {
    }

    public void onTeamChatCheckIn(@Nullable ZMsgProtos.PMCCheckInTeamChatRespResult result) {
    }

    public void onTeamChatOpenResult(@Nullable ZMsgProtos.PMCOpenTeamChatRespResult result) {
    }

    public void onTeamChatUpdated(@Nullable ZMsgProtos.PMCTeamChatUpdatedInfo info) {
    }

    /** The title bar's height, to keep a jumped-to message clear of it. */
    public int getTitleBarHeight() {
        // Returns 0 here, so without an override no offset is kept for the title bar.
        return 0;
    }

    @NonNull
    public String getTabTag() {
        // The tag is the base class's name, so subclasses share it unless they override this
        // method.
        return MMThreadsBaseFragment.class.getName();
    }

    // ---- the meeting's chat (ConfThreadsFragment): its hooks

    /** A long press on a message: its menu. */
    public void onMessageLongClick(@NonNull View view, @NonNull MMMessageItem item) {
        // A long press always opens the message menu unless a subclass overrides this.
        showMessageMenu(item);
    }

    /** The engine's answers about the meeting's team chat go to the team-chat hooks while the screen lives. */
    private final SimpleZoomMessengerUIListener pmcListener = new SimpleZoomMessengerUIListener() {
        // Check-in results go to onTeamChatCheckIn as they arrive.
        @Override
        public void onPMCCheckInTeamChatResult(@NonNull ZMsgProtos.PMCCheckInTeamChatRespResult result) {
            onTeamChatCheckIn(result);
        }

        @Override
        public void onPMCTeamChatUpdated(@NonNull ZMsgProtos.PMCTeamChatUpdatedInfo info) {
            onTeamChatUpdated(info);
        }
    };

    {
        // Added when the fragment is constructed. This listener spans the fragment's whole life,
        // from ON_CREATE to ON_DESTROY, unlike messengerListener, which follows the view. The
        // pmcListener field is declared above this block, so it is already set when the observer
        // runs.
        getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                ZoomMessengerUIListenerMgr.getInstance().addListener(pmcListener);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                ZoomMessengerUIListenerMgr.getInstance().removeListener(pmcListener);
            }
        });
    }

    /** The thread list's taps, handed to the hooks. */
    private class ThreadsListener implements MMThreadsRecyclerView.ThreadsListener {
        @Override
        public void onMessageTap(@NonNull MMMessageItem item) {
            // Each list event is forwarded to the hook of the same purpose on the outer fragment.
            MMThreadsBaseFragment.this.onMessageTap(item);
        }

        @Override
        public void onMessageLongClick(@NonNull View view, @NonNull MMMessageItem item) {
            MMThreadsBaseFragment.this.onMessageLongClick(view, item);
        }

        @Override
        public boolean onTextClick(@NonNull View view, @NonNull MMMessageItem item, @NonNull String content) {
            // The hook's answer tells the list whether the tap was handled.
            return handleTextClick(view, item, content);
        }

        @Override
        public void onSenderLongClick(@NonNull MMMessageItem item) {
            // The result of mentionMessageSender is not passed back to the list.
            mentionMessageSender(item);
        }

        @Override
        public void onReactionLabelClick(@NonNull View view, @NonNull MMMessageItem item, @NonNull ReactionItem reaction) {
            // a tap on my reaction takes it off, on another's adds mine
            onReactionLabelClicked(view, item, reaction, !reaction.isMine());
        }

        @Override
        public void onReactionLabelLongClick(@NonNull MMMessageItem item, @NonNull ReactionItem reaction) {
            // requireContext throws when the fragment is detached; the dialog opens on the tab of
            // the emoji that was long-pressed.
            ReactionEmojiDetailDialog.newBuilder(requireContext()).setMessageItem(item)
                    .setInitialTabKey(reaction.getEmoji()).buildAndShow(getChildFragmentManager());
        }

        @Override
        public void onAddReactionClick(@NonNull View view, @NonNull MMMessageItem item) {
            // Opens the same picker as the add-reaction label through onAddReactionLabelClicked.
            onAddReactionLabelClicked(view, item);
        }

        @Override
        public void onRepliesClick(@NonNull MMMessageItem item) {
            // Tapping the replies count opens the thread without the keyboard; the reply menu
            // entry (6) opens it with the keyboard.
            openThread(item, false);
        }
    }
}
