/*
 * A vertical RecyclerView whose adapter holds the starred and folder header rows ahead of the chat
 * rows. loadAllItems clears the adapter, refills it from the messenger's sessions and sets the
 * starred badge. After that, the messenger listener keeps single sessions and the starred count
 * current, but only between attach and detach. Taps reach the host through the adapter's item and
 * header listeners.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.IZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener;
import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.ptapp.ZoomMessengerUIListenerMgr;

import us.zoom.proguard.ChatListItem;
import us.zoom.proguard.RecyclerItemListener;
import us.zoom.proguard.ZoomMessengerHelper;

/**
 * The chats list: the messenger's chat sessions, latest first, under the starred and folder
 * header rows. It follows the messenger's events while it is attached to a window.
 */
public class MMChatsListView extends RecyclerView {
    @NonNull
    private final MMChatsListAdapter adapter = new MMChatsListAdapter();
    @NonNull
    private final IZoomMessengerUIListener messengerListener = new SimpleZoomMessengerUIListener() {
        @Override
        public void onChatSessionUpdated(@NonNull String sessionId) {
            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            ZoomChatSession session = messenger == null ? null : messenger.findSessionById(sessionId);
            if (session != null) {
                // An updated session is merged into the adapter by addOrUpdateChatItem; a session
                // the messenger no longer finds is skipped here and is not removed from the list.
                adapter.addOrUpdateChatItem(ChatListItem.fromSession(session));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStarredMessagesChanged() {
            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            if (messenger != null) {
                // Only the starred badge changes here; the second argument is true for these live
                // changes and false for the full load in loadAllItems.
                adapter.setStarredBadgeCount(messenger.getStarredMessageCount(), true);
            }
        }
    };

    public MMChatsListView(@NonNull Context context) {
        this(context, null);
    }

    public MMChatsListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // Headers are registered once, here, starred before folder; loadAllItems never adds them
        // again.
        adapter.addHeaderType(MMChatsListAdapter.STARRED_HEADER_TYPE);
        adapter.addHeaderType(MMChatsListAdapter.FOLDER_HEADER_TYPE);
        setAdapter(adapter);
    }

    /** Lists the messenger's chat sessions afresh. */
    public void loadAllItems() {
        // Session changes that arrive while the view is detached are picked up only by calling
        // this again, because the listener is removed in onDetachedFromWindow.
        adapter.clearChatItems();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        if (messenger != null) {
            for (int i = 0; i < messenger.getChatSessionCount(); i++) {
                ZoomChatSession session = messenger.getChatSessionAt(i);
                if (session != null) {
                    adapter.addOrUpdateChatItem(ChatListItem.fromSession(session));
                }
            }
            adapter.setStarredBadgeCount(messenger.getStarredMessageCount(), false);
        }
        adapter.notifyDataSetChanged();
    }

    /** The chat at an adapter position; null for a header row. */
    @Nullable
    public ChatListItem getItem(int position) {
        return adapter.getDisplayItem(position);
    }

    /** ClickDispatcher's type 0: the tap is the list's own click. */
    public static void handleClick(@NonNull MMChatsListView listView, @NonNull View view) {
        // The tapped view is ignored; the tap becomes this list's own performClick, which fires
        // its OnClickListener.
        listView.performClick();
    }

    public void setOnRecyclerViewListener(@Nullable RecyclerItemListener listener) {
        adapter.setOnRecyclerViewListener(listener);
    }

    public void setOnHeadersCellClickedListener(@Nullable MMChatsListAdapter.HeaderClickListener listener) {
        adapter.setOnHeadersCellClickedListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ZoomMessengerUIListenerMgr.getInstance().addListener(messengerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the super call stops messenger events from reaching the adapter
        // once the view has left the window.
        ZoomMessengerUIListenerMgr.getInstance().removeListener(messengerListener);
        super.onDetachedFromWindow();
    }
}
