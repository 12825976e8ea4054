/*
 * Adapts a list of chat members for a grid view, with an add slot and, when enabled, a remove slot
 * after the members. getCount decides how many positions exist from the readonly, removable,
 * remove-slot and maximum settings, and getItem maps the last one or two of those positions to the
 * Add and Remove tags. getView then builds either a member view or a reusable button view, and
 * every click is forwarded to the owning grid view. Callers fill the list with addBuddy and may
 * call sortBuddies, and none of the setters notify the adapter, so callers must do it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.ChatLimitConfig;
import us.zoom.proguard.CollatorProvider;
import us.zoom.videomeetings.R;

class MMChatBuddiesAdapter extends BaseAdapter {
    private static final int ITEM_TYPE_BUDDY = 0;
    private static final int ITEM_TYPE_REMOVE = 2;
    private static final int ITEM_TYPE_ADD = 1;
    private static final String ADD_TAG = "Add";
    private static final String REMOVE_TAG = "Remove";
    private static final int MAX_BUTTON_SLOTS = 2;
    private static final int MIN_BUTTON_SLOTS = 1;
    /**
     * Always true, so each check of the form !ASSERTIONS_DISABLED && ... short-circuits and the
     * null checks in the constructor and addBuddy never run.
     */
    private static final boolean ASSERTIONS_DISABLED = true;

    /**
     * Only the first entry is used: a member whose JID equals it gets the highlighted screen-name
     * treatment.
     */
    @Nullable
    private List<String> highlightedJids;

    @NonNull
    private List<MMBuddyItem> buddyItems = new ArrayList<>();
    private boolean readonly = false;
    private boolean removable = false;
    private boolean hasRemoveSlot = false;
    private int maxBuddies = 0;
    @NonNull
    private Context context;

    @NonNull
    private MMChatBuddiesGridView gridView;

    public MMChatBuddiesAdapter(@NonNull Context context, @NonNull MMChatBuddiesGridView gridView) {
        if (!ASSERTIONS_DISABLED && context == null) {
            throw new AssertionError();
        }
        this.context = context;
        this.gridView = gridView;
    }

    public static MMChatBuddiesGridView getGridView(MMChatBuddiesAdapter adapter) {
        return adapter.gridView;
    }

    private View createAddButton(@Nullable View convertView, ViewGroup parent) {
        // A recycled view is reused only if it carries the Add tag, because with mixed view types
        // the recycled view may be a member view or the remove button.
        if (convertView == null || !ADD_TAG.equals(convertView.getTag())) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.zm_mm_chat_add_buddy_btn, parent, false);
            convertView.setTag(ADD_TAG);
        }
        View button = convertView.findViewById(R.id.imageButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MMChatBuddiesAdapter.getGridView(MMChatBuddiesAdapter.this).onClickAddButton();
                }
            });
        }
        return convertView;
    }

    private View createRemoveButton(@Nullable View convertView, ViewGroup parent) {
        // Same reuse rule as the add button, keyed on the Remove tag.
        if (convertView == null || !REMOVE_TAG.equals(convertView.getTag())) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.zm_mm_chat_remove_buddy_btn, parent, false);
            convertView.setTag(REMOVE_TAG);
        }
        View button = convertView.findViewById(R.id.imageButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MMChatBuddiesAdapter.getGridView(MMChatBuddiesAdapter.this).onClickRemoveButton();
                }
            });
        }
        return convertView;
    }

    private View createBuddyView(MMBuddyItem buddy, @Nullable View convertView) {
        // A recycled MMChatBuddyItemView is rebound; any other recycled view, such as a button
        // view, is replaced by a new item view.
        MMChatBuddyItemView chatBuddyItemView = convertView instanceof MMChatBuddyItemView ? (MMChatBuddyItemView) convertView : new MMChatBuddyItemView(this.context);
        chatBuddyItemView.setScreenName(buddy.getScreenName());
        chatBuddyItemView.setAdditionalInfo(this.highlightedJids != null && this.highlightedJids.size() > 0 && this.highlightedJids.get(0).equals(buddy.buddyJid));
        chatBuddyItemView.updateScreenNameInfo(buddy.getScreenName(), this.highlightedJids != null && this.highlightedJids.size() > 0 && this.highlightedJids.get(0).equals(buddy.buddyJid));
        // Removal is offered only when the adapter is removable and not readonly and the member is
        // neither the current user nor a robot.
        chatBuddyItemView.setRemoveEnabled(!(this.readonly || !this.removable || buddy.isMySelf() || buddy.isRobot));
        chatBuddyItemView.setOnButtonRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMChatBuddiesAdapter.getGridView(MMChatBuddiesAdapter.this).onRemoveBuddy(buddy);
            }
        });
        chatBuddyItemView.setOnAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMChatBuddiesAdapter.getGridView(MMChatBuddiesAdapter.this).onClickBuddyAvatar(buddy);
            }
        });
        // bindBuddyItem is skipped while the view is in layout-editor edit mode.
        if (!chatBuddyItemView.isInEditMode()) {
            chatBuddyItemView.bindBuddyItem(this.context, buddy);
        }
        return chatBuddyItemView;
    }

    public void clearBuddies() {
        this.buddyItems.clear();
    }

    public void setMaxBuddies(int maxBuddies) {
        this.maxBuddies = maxBuddies;
    }

    public void addBuddy(@NonNull MMBuddyItem buddyItem) {
        if (!ASSERTIONS_DISABLED && buddyItem == null) {
            throw new AssertionError();
        }
        this.buddyItems.add(buddyItem);
    }

    public void setHighlightedJids(@Nullable List<String> highlightedJids) {
        this.highlightedJids = highlightedJids;
    }

    public void setHasRemoveSlot(boolean hasRemoveSlot) {
        this.hasRemoveSlot = hasRemoveSlot;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @NonNull
    public List<MMBuddyItem> getBuddyItems() {
        // Returns a copy, so callers can change the returned list without shifting the adapter's
        // positions.
        ArrayList<MMBuddyItem> items = new ArrayList<>();
        items.addAll(this.buddyItems);
        return items;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public int getMaxBuddies() {
        return this.maxBuddies;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isRemovable() {
        return this.removable;
    }

    public boolean isReadonly() {
        return this.readonly;
    }

    public void sortBuddies() {
        // Sorts in place with a locale collator; positions change, so the caller must notify the
        // adapter afterwards.
        Collections.sort(this.buddyItems, new BuddyComparator(CollatorProvider.getCollator()));
    }

    // Buddies plus the add/remove button slots, capped by the chat limit when a maximum is set.
    @Override
    public int getCount() {
        // maxBuddies only switches capping on; the cap itself is ChatLimitConfig.maxLimit. The
        // last one or two positions stay buttons and members past the cap are dropped: with
        // maxLimit 10, hasRemoveSlot, not removable and 12 members, the count is 10, giving
        // members at 0 to 7, Add at 8 and Remove at 9.
        if (this.maxBuddies > 0) {
            if (this.hasRemoveSlot) {
                // Readonly or removable modes show no buttons, but the cap still reserves two
                // slots: with maxLimit 10 and 12 members the count is 8.
                if (this.removable || this.readonly) {
                    return Math.min(this.buddyItems.size(), ChatLimitConfig.maxLimit - MAX_BUTTON_SLOTS);
                } else if (this.buddyItems.size() <= 1) {
                    return this.buddyItems.size() + MIN_BUTTON_SLOTS;
                } else {
                    return this.buddyItems.size() <= ChatLimitConfig.maxLimit - MAX_BUTTON_SLOTS ? this.buddyItems.size() + MAX_BUTTON_SLOTS : ChatLimitConfig.maxLimit;
                }
            } else if (this.removable || this.readonly) {
                return Math.min(this.buddyItems.size(), ChatLimitConfig.maxLimit - MIN_BUTTON_SLOTS);
            } else {
                return this.buddyItems.size() <= ChatLimitConfig.maxLimit - MIN_BUTTON_SLOTS ? this.buddyItems.size() + MIN_BUTTON_SLOTS : ChatLimitConfig.maxLimit;
            }
        } else if (this.removable || this.readonly) {
            return this.buddyItems.size();
        } else {
            if (!this.hasRemoveSlot) {
                return this.buddyItems.size() + MIN_BUTTON_SLOTS;
            } else if (this.buddyItems.size() <= 1) {
                return this.buddyItems.size() + MIN_BUTTON_SLOTS;
            } else {
                return this.buddyItems.size() + MAX_BUTTON_SLOTS;
            }
        }
    }

    // The trailing positions hold the add/remove button tags; the rest are buddies.
    @Override
    @Nullable
    public Object getItem(int position) {
        // This mapping must mirror getCount: when readonly or removable every in-range position is
        // a member, otherwise the last position is Add, or, with a remove slot and more than two
        // positions, the second-last is Add and the last is Remove.
        int count = getCount();
        if (position < 0 || position >= count) {
            return null;
        }
        if (!this.removable && !this.readonly) {
            if (!this.hasRemoveSlot) {
                if (position == count - 1) {
                    return ADD_TAG;
                }
            } else if (count <= 2) {
                if (position == count - 1) {
                    return ADD_TAG;
                }
            } else if (position == count - 2) {
                return ADD_TAG;
            } else {
                if (position == count - 1) {
                    return REMOVE_TAG;
                }
            }
        }
        // Under a cap, every position below the button slots is below the capped member count, so
        // this index stays in range.
        return this.buddyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Null from an out-of-range position, and any unknown object, fall back to the member
        // type.
        return (item instanceof MMBuddyItem) ? ITEM_TYPE_BUDDY : ADD_TAG.equals(item) ? ITEM_TYPE_ADD : REMOVE_TAG.equals(item) ? ITEM_TYPE_REMOVE : ITEM_TYPE_BUDDY;
    }

    @Override
    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        Object object = getItem(position);
        if (object instanceof MMBuddyItem) {
            return createBuddyView((MMBuddyItem) object, convertView);
        }
        if (ADD_TAG.equals(object)) {
            return createAddButton(convertView, parent);
        }
        if (REMOVE_TAG.equals(object)) {
            return createRemoveButton(convertView, parent);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three ITEM_TYPE values 0 to 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Member cells report disabled, so only button slots react to item clicks; members handle
        // their own avatar and remove clicks through the listeners set in createBuddyView.
        return getItemViewType(position) != ITEM_TYPE_BUDDY;
    }
}
