/*
 * Feeds a RecyclerView a chat list whose adapter positions run through three ranges: added views
 * stored in footerViews, then the header types (starred, folder), then chat rows. Chat data lives
 * in chatItems, keyed by chat ID. Rows are drawn from displayItems, a sorted copy rebuilt only
 * when notifyDataSetChanged fires the observer registered in the constructor. Row and header
 * clicks come back through the static handle methods to the registered RecyclerItemListener or
 * HeaderClickListener. Edits to chatItems, headers or added views do not notify, so callers must
 * notify afterwards.
 */
package com.belrozo.videobox.view.mm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.fragment.settings.ringtone.ViewHolderClickListener;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.ChatItemComparator;
import us.zoom.proguard.ChatListItem;
import us.zoom.proguard.RecyclerItemListener;
import us.zoom.videomeetings.R;

public class MMChatsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int STARRED_HEADER_TYPE = 20;
    public static final int FOLDER_HEADER_TYPE = 30;
    /**
     * Added views are keyed at this offset plus the header count at the time of adding, and the
     * key doubles as their view type, which keeps it apart from 0, 20 and 30.
     */
    private static final int FOOTER_ID_OFFSET = 100000;
    private static final int DEFAULT_VIEW_TYPE = 0;
    private static final boolean ASSERTIONS_DISABLED = true;
    public RecyclerItemListener itemClickListener;
    private HeaderClickListener headersCellClickListener;
    /**
     * These views occupy the first adapter positions, ahead of the header types.
     */
    private final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private final List<ChatListItem> chatItems = new ArrayList();
    private final List<ChatListItem> displayItems = new ArrayList();
    private boolean filterMode = false;
    /**
     * Appended on every bind of a chat row, so it can hold repeats until clearVisitedChatIds is
     * called.
     */
    private final List<String> visitedChatIds = new ArrayList();
    private int starredBadgeCount = 0;
    private ArrayList<Integer> headerTypes = new ArrayList<>();

    public interface HeaderClickListener {
        void onFolderHeaderClick();

        void onStarredHeaderClick();
    }

    public static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        public ChatItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    private int indexOfChatId(@Nullable String chatId) {
        if (chatId == null) {
            return -1;
        }
        for (int i = 0; i < this.chatItems.size(); i++) {
            if (chatId.equals(this.chatItems.get(i).getChatId())) {
                return i;
            }
        }
        return -1;
    }

    private void bindItemView(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == DEFAULT_VIEW_TYPE) {
            // position is an adapter position; getDisplayItem subtracts the leading added views
            // and headers.
            ChatListItem item = getDisplayItem(position);
            if (item == null) {
                return;
            }
            ((MMChatsListItemView) holder.itemView).bindItem(item);
            this.visitedChatIds.add(item.getChatId());
            holder.itemView.setOnClickListener(new ViewHolderClickListener(this, holder, 1));
            holder.itemView.setOnLongClickListener(new ViewHolderLongClickListener(this, holder, 0));
        } else if (type == STARRED_HEADER_TYPE) {
            StarredHeaderViewHolder starredViewHolder = (StarredHeaderViewHolder) holder;
            starredViewHolder.getAvatarView().loadAvatar(new AvatarView.AvatarViewOptions(0, true).setResource(R.drawable.zm_starred_avatar, null));
            String moreThanStr = starredViewHolder.getBadgeView().getContext().getString(R.string.zm_mm_notification_99plus_285622);
            // Counts up to 99 show as the number and larger ones as the string resource: 7 shows
            // "7", 150 shows the resource text.
            String displayStr = this.starredBadgeCount <= 99 ? String.valueOf(this.starredBadgeCount) : moreThanStr;
            starredViewHolder.getBadgeView().setText(displayStr);
            // Zero or negative counts hide the badge with GONE; otherwise VISIBLE.
            if (this.starredBadgeCount <= 0) {
                starredViewHolder.getBadgeView().setVisibility(View.GONE);
            } else {
                starredViewHolder.getBadgeView().setVisibility(View.VISIBLE);
            }
            // Action type 1 makes ViewClickDispatcher call handleStarredHeaderClick, which
            // forwards to onStarredHeaderClick.
            starredViewHolder.itemView.setOnClickListener(new ViewClickDispatcher(this, 1));
        } else if (type == FOLDER_HEADER_TYPE) {
            ((FolderHeaderViewHolder) holder).getAvatarView().loadAvatar(new AvatarView.AvatarViewOptions(0, true).setResource(R.drawable.zm_mm_folder_avatar, null));
            holder.itemView.setOnClickListener(new ClickDispatcher(this, 2));
        }
    }

    private void dispatchItemClick(@NonNull RecyclerView.ViewHolder holder, View view) {
        RecyclerItemListener recyclerItemListener = this.itemClickListener;
        if (recyclerItemListener != null) {
            // getAdapterPosition includes the leading added views and headers, so the listener
            // receives an adapter position, not a chat index.
            recyclerItemListener.onItemClick(holder.itemView, holder.getAdapterPosition());
        }
    }

    public static void handleStarredHeaderClick(MMChatsListAdapter adapter, View view) {
        adapter.notifyStarredHeaderClick(view);
    }

    private void notifyStarredHeaderClick(View view) {
        HeaderClickListener headerClickListener = this.headersCellClickListener;
        if (headerClickListener != null) {
            headerClickListener.onStarredHeaderClick();
        }
    }

    private boolean dispatchItemLongClick(@NonNull RecyclerView.ViewHolder holder, View view) {
        RecyclerItemListener recyclerItemListener = this.itemClickListener;
        // Without a listener the long click is reported as not consumed.
        return recyclerItemListener != null ? recyclerItemListener.onItemLongClick(holder.itemView, holder.getAdapterPosition()) : false;
    }

    public static boolean handleItemLongClick(MMChatsListAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        return adapter.dispatchItemLongClick(holder, view);
    }

    private void notifyFolderHeaderClick(View view) {
        HeaderClickListener headerClickListener = this.headersCellClickListener;
        if (headerClickListener != null) {
            headerClickListener.onFolderHeaderClick();
        }
    }

    public static void handleItemClick(MMChatsListAdapter adapter, RecyclerView.ViewHolder holder, View view) {
        adapter.dispatchItemClick(holder, view);
    }

    public static void handleFolderHeaderClick(MMChatsListAdapter adapter, View view) {
        adapter.notifyFolderHeaderClick(view);
    }

    private void sortChatItems() {
        // Sorts chatItems itself, so getChatItem indexes change after every refresh.
        Collections.sort(this.chatItems, new ChatItemComparator());
    }

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + this.displayItems.size();
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < getHeaderItemCount();
    }

    // Added views come first, then the header types, then the chat items.
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // The bound equals footerViews.size(). With one added view and header types [20, 30],
            // position 0 is the added view's key, 1 is 20, 2 is 30, and 3 onward are chat rows of
            // type 0.
            if (position < getHeaderItemCount() - this.headerTypes.size()) {
                // keyAt returns keys in ascending order, so added views appear in key order.
                return this.footerViews.keyAt(position);
            } else if (position >= getHeaderItemCount() - this.headerTypes.size()) {
                return this.headerTypes.get(position - this.footerViews.size());
            }
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Added views arrive already built and are not bound.
        if (isHeaderPosition(position) && position < getHeaderItemCount() - this.headerTypes.size()) {
            return;
        }
        bindItemView(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (viewType == STARRED_HEADER_TYPE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_mm_chat_meet_header_starred, parent, false);
            return new StarredHeaderViewHolder(itemView);
        } else if (viewType == FOLDER_HEADER_TYPE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_mm_chat_meet_header_folder, parent, false);
            return new FolderHeaderViewHolder(itemView);
        } else {
            // A view type that matches an added view's key reuses that exact View instance; any
            // other type, including 0, gets a new chat row view.
            if (this.footerViews.get(viewType, null) != null) {
                itemView = this.footerViews.get(viewType, null);
            } else {
                itemView = new MMChatsListItemView(parent.getContext());
            }
            if (itemView == null) {
                itemView = new View(parent.getContext());
            }
            // Each holder of this kind gets full width and wrap-content height, replacing any
            // layout params the added view had.
            itemView.setLayoutParams(params);
            return new ChatItemViewHolder(itemView);
        }
    }

    public MMChatsListAdapter() {
        // onChanged fires only for notifyDataSetChanged, so item-range notifications do not
        // rebuild displayItems; call notifyDataSetChanged after changing chatItems.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                MMChatsListAdapter.this.refreshDisplayItems();
            }
        });
    }

    public static class StarredHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView badgeView;
        private final AvatarView avatarView;

        public StarredHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.badgeView = itemView.findViewById(R.id.txtNoteBubble);
            this.avatarView = itemView.findViewById(R.id.zm_starred_avatarView);
        }

        public AvatarView getAvatarView() {
            return this.avatarView;
        }

        public TextView getBadgeView() {
            return this.badgeView;
        }
    }

    public static class FolderHeaderViewHolder extends RecyclerView.ViewHolder {
        private final AvatarView avatarView;

        public FolderHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.zm_folder_avatarView);
        }

        public AvatarView getAvatarView() {
            return this.avatarView;
        }
    }

    /**
     * Indexes chatItems, whose order can differ from the displayed order until the next refresh.
     */
    public ChatListItem getChatItem(int index) {
        if (index < 0 || index >= getChatItemCount()) {
            return null;
        }
        return this.chatItems.get(index);
    }

    public void clearChatItems() {
        this.chatItems.clear();
    }

    public void setStarredBadgeCount(int starredBadgeCount, boolean notify) {
        boolean isChanged = this.starredBadgeCount != starredBadgeCount;
        this.starredBadgeCount = starredBadgeCount;
        if (isChanged && this.headerTypes.contains(STARRED_HEADER_TYPE)) {
            // Converts the header slot to an adapter position: two added views and header types
            // [30, 20] give 2 + 1 = 3.
            int index = this.footerViews.size() + this.headerTypes.indexOf(STARRED_HEADER_TYPE);
            // Refreshes only when notify is set; otherwise the new count appears on the next bind.
            if (index >= 0 && notify) {
                notifyItemChanged(index);
            }
        }
    }

    public void addFooterView(View view) {
        // With no added views and one header type the key is 100001; a second call then sees a
        // count of 2 and uses 100002. If the header count returns to an earlier value, the key
        // repeats and put replaces the earlier view.
        this.footerViews.put(FOOTER_ID_OFFSET + getHeaderItemCount(), view);
    }

    public void addHeaderType(Integer headerType) {
        this.headerTypes.add(headerType);
    }

    public void addOrUpdateChatItem(@Nullable ChatListItem item) {
        if (!ASSERTIONS_DISABLED && item == null) {
            throw new AssertionError();
        }
        // Matches by chat ID: an existing entry is replaced in place, otherwise the item is
        // appended. item must not be null, since getChatId is called on it directly.
        int index = indexOfChatId(item.getChatId());
        if (index >= 0) {
            this.chatItems.set(index, item);
        } else {
            this.chatItems.add(item);
        }
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Returns an index into displayItems, not an adapter position; add getHeaderItemCount to get
     * one.
     */
    public int indexOfDisplayedChat(@Nullable String chatId) {
        if (chatId == null) {
            return -1;
        }
        for (int i = 0; i < this.displayItems.size(); i++) {
            if (chatId.equals(this.displayItems.get(i).getChatId())) {
                return i;
            }
        }
        return -1;
    }

    public ChatListItem getDisplayItem(int index) {
        // Takes an adapter position and returns null for negative, header or past-the-end
        // positions.
        if (isHeaderPosition(index) || index >= getItemCount() || index < getHeaderItemCount()) {
            return null;
        }
        return this.displayItems.get(index - getHeaderItemCount());
    }

    public void clearVisitedChatIds() {
        this.visitedChatIds.clear();
    }

    public boolean containsHeaderType(Integer headerType) {
        return this.headerTypes.contains(headerType);
    }

    public int getHeaderItemCount() {
        return this.footerViews.size() + this.headerTypes.size();
    }

    public boolean removeChatItem(@Nullable String chatId) {
        int index = indexOfChatId(chatId);
        if (index >= 0) {
            this.chatItems.remove(index);
            return true;
        }
        return false;
    }

    public void setOnHeadersCellClickedListener(HeaderClickListener listener) {
        this.headersCellClickListener = listener;
    }

    public int getDisplayItemCount() {
        return this.displayItems.size();
    }

    public void setOnRecyclerViewListener(RecyclerItemListener listener) {
        this.itemClickListener = listener;
    }

    public List<String> getVisitedChatIds() {
        // Returns the live list, so later binds and clearVisitedChatIds show through it.
        return this.visitedChatIds;
    }

    public int getChatItemCount() {
        return this.chatItems.size();
    }

    public void refreshDisplayItems() {
        // Sorting first leaves chatItems and displayItems in the same order right after a refresh.
        sortChatItems();
        this.displayItems.clear();
        this.displayItems.addAll(this.chatItems);
    }

    public void notifyChatChanged(@Nullable String chatId) {
        if (chatId == null) {
            return;
        }
        int i = 0;
        // Scans adapter positions and notifies the first row whose chat ID matches; a chat that is
        // not displayed causes no notification.
        while (true) {
            if (i >= getItemCount()) {
                break;
            }
            ChatListItem item = getDisplayItem(i);
            if (item == null || !chatId.equals(item.getChatId())) {
                i++;
            } else {
                notifyItemChanged(i);
                return;
            }
        }
    }

    public ChatListItem findChatItem(@Nullable String chatId) {
        if (chatId == null) {
            return null;
        }
        for (int i = 0; i < this.chatItems.size(); i++) {
            ChatListItem item = this.chatItems.get(i);
            if (chatId.equals(item.getChatId())) {
                return item;
            }
        }
        return null;
    }

    public void removeHeaderType(Integer itemType) {
        // An Integer argument selects List.remove(Object), so the first equal header type is
        // removed, not the entry at that index.
        this.headerTypes.remove(itemType);
    }
}
