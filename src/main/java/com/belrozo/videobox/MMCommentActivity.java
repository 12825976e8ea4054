/*
 * Shows one chat thread: its root message, its replies and an input panel for replying. show packs
 * everything into a Bundle built by buildArgs. That Bundle becomes the intent extras and then,
 * unchanged, the fragment's arguments. The fragment rebuilds the thread in loadThread when its
 * view is created and on each engine update for this session. The listener is added in
 * onCreateView and removed in onDestroyView.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.SessionChatInputFragment;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.ZmBaseFragment;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/** A thread's replies: its root message and the replies under it, kept current from the engine. */
public class MMCommentActivity extends ZMActivity {
    /**
     * These keys name both intent extras and fragment arguments, because onCreate hands the extras
     * straight to the fragment.
     */
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_IS_GROUP = "isGroup";
    public static final String EXTRA_THREAD_ID = "threadId";
    public static final String EXTRA_ANCHOR = "anchorMsg";
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_THREAD_UNREAD_INFO = "threadUnreadInfo";

    /**
     * A group thread can carry an anchor message but no contact.
     */
    public static void showGroupComment(@NonNull Fragment fragment, @NonNull String groupId, @Nullable String threadId,
            @Nullable MMContentMessageAnchorInfo anchorInfo, @Nullable ThreadUnreadInfo info, int requestCode) {
        show(fragment, groupId, true, threadId, anchorInfo, null, info, requestCode);
    }

    /**
     * A contact's thread carries the contact but never an anchor. The JID serves as its session
     * id.
     */
    public static void showBuddyComment(@NonNull Fragment fragment, @Nullable ZmBuddyMetaInfo buddy,
            @NonNull String buddyJid, @Nullable String threadId, @Nullable ThreadUnreadInfo info, int requestCode) {
        show(fragment, buddyJid, false, threadId, null, buddy, info, requestCode);
    }

    private static void show(@NonNull Fragment fragment, @NonNull String sessionId, boolean isGroup,
            @Nullable String threadId, @Nullable MMContentMessageAnchorInfo anchorInfo, @Nullable ZmBuddyMetaInfo buddy,
            @Nullable ThreadUnreadInfo info, int requestCode) {
        // A detached fragment has no context, so nothing starts and no result returns.
        if (fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), MMCommentActivity.class);
        intent.putExtras(MMCommentsFragment.buildArgs(sessionId, isGroup, threadId, anchorInfo, buddy, info));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MMCommentsFragment fragment = new MMCommentsFragment();
            // The extras are used as arguments without copying out each key, so buildArgs defines
            // both.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, MMCommentsFragment.class.getName())
                    .commit();
        }
    }

    /** The thread's screen. */
    public static class MMCommentsFragment extends ZmBaseFragment {
        /**
         * Both views stay null until onCreateView. loadThread returns early while either is null.
         */
        @Nullable
        private MMThreadsRecyclerView replies;
        @Nullable
        private TextView root;

        /**
         * Any update to this session rebuilds the whole thread. Updates for other sessions are
         * ignored.
         */
        private final SimpleZoomMessengerUIListener listener = new SimpleZoomMessengerUIListener() {
            @Override
            public void onChatSessionUpdated(@NonNull String sessionId) {
                if (sessionId.equals(requireArguments().getString(EXTRA_SESSION_ID))) {
                    loadThread();
                }
            }
        };

        @NonNull
        public static Bundle buildArgs(@NonNull String sessionId, boolean isGroup, @Nullable String threadId,
                @Nullable MMContentMessageAnchorInfo anchorInfo, @Nullable ZmBuddyMetaInfo buddy,
                @Nullable ThreadUnreadInfo info) {
            Bundle args = new Bundle();
            args.putString(EXTRA_SESSION_ID, sessionId);
            args.putBoolean(EXTRA_IS_GROUP, isGroup);
            args.putString(EXTRA_THREAD_ID, threadId);
            args.putSerializable(EXTRA_ANCHOR, anchorInfo);
            args.putSerializable(EXTRA_CONTACT, buddy);
            args.putSerializable(EXTRA_THREAD_UNREAD_INFO, info);
            return args;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.zm_mm_comments, container, false);
            view.findViewById(R.id.btnBack).setOnClickListener(v -> finishFragment(false));
            root = view.findViewById(R.id.txtThreadRoot);
            replies = view.findViewById(R.id.commentsRecyclerView);
            // The thread is loaded before the listener is added, so the first content does not
            // wait for an engine event.
            loadThread();
            ZoomMessengerUIListenerMgr.getInstance().addListener(listener);
            return view;
        }

        /** The reply box: the chat's input panel, given the thread so that it sends replies to it. */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // After recreation, the child fragment manager restores the input panel. It is only
            // created on the first pass.
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                // The keys are literals whose values match EXTRA_SESSION_ID and EXTRA_THREAD_ID.
                args.putString("sessionId", requireArguments().getString(EXTRA_SESSION_ID));
                args.putString("threadId", requireArguments().getString(EXTRA_THREAD_ID));
                SessionChatInputFragment input = new SessionChatInputFragment();
                input.setArguments(args);
                getChildFragmentManager().beginTransaction().replace(R.id.panelCommentInput, input).commit();
            }
        }

        @Override
        public void onDestroyView() {
            // This pairs with addListener in onCreateView. Without it, updates would reach a
            // fragment whose views are gone.
            ZoomMessengerUIListenerMgr.getInstance().removeListener(listener);
            super.onDestroyView();
        }

        /**
         * Rebuilds the root line and the full reply list from the engine on each call. It runs
         * from onCreateView and from the listener.
         */
        private void loadThread() {
            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            Bundle args = requireArguments();
            String sessionId = args.getString(EXTRA_SESSION_ID);
            ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
            String threadId = args.getString(EXTRA_THREAD_ID);
            ZoomMessage rootMessage = session == null ? null : session.getMessageById(threadId);
            // If the session, the root message or the views are missing, the previous content is
            // left as it is.
            if (rootMessage == null || replies == null || root == null) {
                return;
            }
            // messenger is non-null here, because a non-null rootMessage needs a non-null session,
            // and a session needs the messenger.
            String myJid = messenger.getMyself().getJid();
            ZmBuddyMetaInfo buddy = (ZmBuddyMetaInfo) args.getSerializable(EXTRA_CONTACT);
            // The root item is built with no parent (the last argument is null). It counts as
            // one's own when its sender is this user's JID.
            MMMessageItem rootItem = MMMessageItem.fromZoomMessage(rootMessage, sessionId, messenger,
                    args.getBoolean(EXTRA_IS_GROUP), myJid.equals(rootMessage.getSenderID()), getContext(), buddy, null);
            root.setText(getString(R.string.zm_mm_lbl_thread_root, rootItem.fromScreenName, rootItem.message));
            List<MMMessageItem> items = new ArrayList<>();
            // Each reply is given rootItem as its parent and its own sender check.
            for (ZoomMessage reply : session.getCommentsOf(threadId)) {
                items.add(MMMessageItem.fromZoomMessage(reply, sessionId, messenger, args.getBoolean(EXTRA_IS_GROUP),
                        myJid.equals(reply.getSenderID()), getContext(), buddy, rootItem));
            }
            // The list is replaced as a whole on every reload.
            replies.setMessages(items);
        }
    }
}
