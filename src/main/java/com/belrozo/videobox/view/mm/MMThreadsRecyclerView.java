/*
 * A RecyclerView that installs its own vertical LinearLayoutManager and adapter, so callers only
 * feed it messages and a listener. setMessages replaces the list. updateMessage reloads one item
 * from the messenger engine and redraws its row, and scrollToThread finds a row by thread or
 * message id. For each position the adapter asks the engine whether the message is a join request;
 * if so it builds a MessageDeepLinkJoinRequestView, and every other row uses ThreadHolder.
 * ThreadHolder wires each tap and long press to the one listener, checking it for null at event
 * time, so the listener may be set or cleared at any moment.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.ZoomChatSession;
import com.belrozo.videobox.ptapp.ZoomMessage;
import com.belrozo.videobox.ptapp.ZoomMessenger;
import com.belrozo.videobox.view.mm.message.MessageDeepLinkJoinRequestView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.ZoomMessengerHelper;
import us.zoom.videomeetings.R;

/**
 * A chat's threads: each message of the chat with its sender, text, reactions and reply count,
 * oldest first, and a join request with Approve and Decline. Taps go to the listener.
 */
public class MMThreadsRecyclerView extends RecyclerView {

    /** What a user does on a message's row. */
    public interface ThreadsListener {
        void onMessageTap(@NonNull MMMessageItem item);

        /**
         * Also hands over the pressed view: the row itself, or the row when the press started on
         * the message text.
         */
        void onMessageLongClick(@NonNull View view, @NonNull MMMessageItem item);

        /** A link, number or address in the text was tapped. */
        boolean onTextClick(@NonNull View view, @NonNull MMMessageItem item, @NonNull String content);

        void onSenderLongClick(@NonNull MMMessageItem item);

        /**
         * Receives the tapped label view along with the message and its reaction.
         */
        void onReactionLabelClick(@NonNull View view, @NonNull MMMessageItem item, @NonNull ReactionItem reaction);

        /** A long press on a reaction's label: who reacted. */
        void onReactionLabelLongClick(@NonNull MMMessageItem item, @NonNull ReactionItem reaction);

        void onAddReactionClick(@NonNull View view, @NonNull MMMessageItem item);

        void onRepliesClick(@NonNull MMMessageItem item);
    }

    /** The engine's message type of a request to join the channel. */
    private static final int JOIN_REQUEST_TYPE = 29;

    /**
     * Created with the view and kept for its whole life; the constructor installs it, so no caller
     * sets an adapter.
     */
    private final ThreadsAdapter adapter = new ThreadsAdapter();
    @Nullable
    private ThreadsListener listener;
    /**
     * The unread count and read time are only stored by setUnreadInfo and returned by their
     * getters; nothing in this class draws from them.
     */
    private int unreadCount;
    private long readTime;

    public MMThreadsRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MMThreadsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so a view inflated from XML works without further setup.
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setListener(@Nullable ThreadsListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list's elements, so later changes to the caller's list don't reach the
     * rows; every row is redrawn.
     */
    public void setMessages(@NonNull List<MMMessageItem> messages) {
        adapter.items.clear();
        adapter.items.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    @NonNull
    public List<MMMessageItem> getMessages() {
        // Returns a copy, so callers can't change the adapter's list without the adapter being
        // notified.
        return new ArrayList<>(adapter.items);
    }

    @Nullable
    public MMMessageItem findMessage(@Nullable String messageId) {
        for (MMMessageItem item : adapter.items) {
            // Items without an id never match, and a null messageId finds nothing.
            if (item.messageId != null && item.messageId.equals(messageId)) {
                return item;
            }
        }
        return null;
    }

    /** Reads the message from the engine again and redraws its row; scrolls to it when told. */
    public void updateMessage(@NonNull MMMessageItem item, boolean scroll) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // When the messenger, session or message is missing, the item keeps its old data but its
        // row is still redrawn.
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(item.sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(item.messageId);
        if (message != null) {
            item.refreshFrom(message, messenger);
        }
        refreshMessage(item);
        // Scrolls only when asked and only for an item that has a thread id.
        if (scroll && item.threadId != null) {
            scrollToThread(item.threadId);
        }
    }

    /** Redraws the message's row. */
    public void refreshMessage(@NonNull MMMessageItem item) {
        // indexOf matches by equals; an item not in the list redraws nothing.
        int position = adapter.items.indexOf(item);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    public void scrollToThread(@Nullable String threadId) {
        for (int i = 0; i < adapter.items.size(); i++) {
            MMMessageItem item = adapter.items.get(i);
            // A row matches on either its thread id or its message id, and the first match from
            // the top wins. A null id or no match leaves the scroll where it is.
            if (threadId != null && (threadId.equals(item.threadId) || threadId.equals(item.messageId))) {
                scrollToPosition(i);
                return;
            }
        }
    }

    /** The session's unread count and up to when it was read, for the unread mark. */
    public void setUnreadInfo(int unreadCount, long readTime) {
        this.unreadCount = unreadCount;
        this.readTime = readTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getReadTime() {
        return readTime;
    }

    /** The first link, phone or meeting number, or e-mail address in a text; null when none. */
    @Nullable
    static String findLink(@Nullable CharSequence text) {
        if (text == null) {
            return null;
        }
        // Web links are tried before phone numbers, so a text holding both yields the link even
        // when the number comes first.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        matcher = Patterns.PHONE.matcher(text);
        // Returns null when neither pattern matches.
        return matcher.find() ? matcher.group() : null;
    }

    private class ThreadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shared with the outer view, which edits this list directly and then notifies.
         */
        final List<MMMessageItem> items = new ArrayList<>();

        /** A join request (the engine's action message of type 29) has its own row; others the thread row. */
        @Override
        public int getItemViewType(int position) {
            MMMessageItem item = items.get(position);
            // The type is looked up in the engine on every call rather than stored in the item.
            // With no messenger, session or message, the row falls back to the thread row (0).
            ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
            ZoomChatSession session = messenger == null ? null : messenger.findSessionById(item.sessionId);
            ZoomMessage message = session == null ? null : session.getMessageById(item.messageId);
            // The message type itself serves as the view type, so 29 never collides with the
            // thread row's 0.
            return message != null && message.getMessageType() == JOIN_REQUEST_TYPE ? JOIN_REQUEST_TYPE : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == JOIN_REQUEST_TYPE) {
                // Built in code; the layout params make it fill the list's width, which it would
                // not do without params from a parent.
                View row = new MessageDeepLinkJoinRequestView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // An empty anonymous holder, because ViewHolder is abstract; the view itself does
                // the binding.
                return new RecyclerView.ViewHolder(row) { };
            }
            return new ThreadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_mm_thread_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Any holder that isn't a ThreadHolder is the join request view built above, so the
            // cast holds.
            if (holder instanceof ThreadHolder) {
                ((ThreadHolder) holder).bind(items.get(position));
            } else {
                ((MessageDeepLinkJoinRequestView) holder.itemView).setMessageItem(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ThreadHolder extends RecyclerView.ViewHolder {
        private final TextView sender;
        private final TextView message;
        private final TextView edited;
        private final LinearLayout reactions;
        private final View addReaction;
        private final TextView replies;

        ThreadHolder(@NonNull View itemView) {
            super(itemView);
            sender = itemView.findViewById(R.id.txtSender);
            message = itemView.findViewById(R.id.txtMessage);
            edited = itemView.findViewById(R.id.txtEdited);
            reactions = itemView.findViewById(R.id.panelReactions);
            addReaction = itemView.findViewById(R.id.btnAddReaction);
            replies = itemView.findViewById(R.id.txtReplies);
        }

        void bind(@NonNull MMMessageItem item) {
            sender.setText(item.fromScreenName);
            message.setText(item.message);
            edited.setVisibility(item.isEdited ? View.VISIBLE : View.GONE);
            // The send-failed label shows only for messageState 4; every other state hides it,
            // which a reused row needs.
            itemView.findViewById(R.id.txtSendFailed).setVisibility(item.messageState == 4 ? View.VISIBLE : View.GONE);
            // The activated state marks the message being edited, for the row's state-based
            // background.
            itemView.setActivated(item.isEditing);
            // Listeners are set on every bind and capture this item, so a reused row always
            // reports the item bound to it now.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMessageTap(item);
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onMessageLongClick(v, item);
                }
                // The long press is consumed even with no listener, so no click follows it.
                return true;
            });
            message.setOnClickListener(v -> {
                // A text tap reaches onTextClick only when the text holds a link. With no link, or
                // when onTextClick returns false, it counts as a tap on the message.
                String link = findLink(item.message);
                if (listener == null) {
                    return;
                }
                if (link == null || !listener.onTextClick(v, item, link)) {
                    listener.onMessageTap(item);
                }
            });
            // Passes a long press on the text to the row's own long-press listener, so pressing
            // the text acts like pressing the row.
            message.setOnLongClickListener(v -> itemView.performLongClick());
            sender.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onSenderLongClick(item);
                }
                return true;
            });
            // Labels are rebuilt from scratch on each bind; otherwise a reused row would keep the
            // previous message's reactions.
            reactions.removeAllViews();
            for (ReactionItem reaction : item.getReactions()) {
                TextView label = (TextView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.zm_mm_reaction_label, reactions, false);
                // The label string is formatted with the emoji and the count as its two arguments.
                label.setText(itemView.getResources().getString(R.string.zm_mm_reaction_label, reaction.getEmoji(),
                        reaction.getCount()));
                // The selected state marks a reaction that is the user's own.
                label.setSelected(reaction.isMine());
                label.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onReactionLabelClick(v, item, reaction);
                    }
                });
                label.setOnLongClickListener(v -> {
                    if (listener != null) {
                        listener.onReactionLabelLongClick(item, reaction);
                    }
                    return true;
                });
                reactions.addView(label);
            }
            addReaction.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddReactionClick(v, item);
                }
            });
            // The replies line shows only for a thread with at least one comment; its text is
            // still set while hidden.
            replies.setVisibility(item.isThread && item.commentsCount > 0 ? View.VISIBLE : View.GONE);
            // The count both picks the plural form and fills it: 1 gives the singular form, 3 the
            // plural.
            replies.setText(itemView.getResources().getQuantityString(R.plurals.zm_mm_lbl_replies, item.commentsCount,
                    item.commentsCount));
            replies.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRepliesClick(item);
                }
            });
        }
    }
}
