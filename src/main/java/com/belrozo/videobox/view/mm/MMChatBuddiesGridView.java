/*
 * Shows a group's members in a four-column grid built on an adapter that is given this view at
 * construction. setGroupId stores the group, leaves remove mode and rebuilds the adapter from the
 * messenger. onClickRemoveButton turns remove mode on, and onRemoveBuddy asks the messenger to
 * drop one member and rebuilds the grid only when that call succeeds. Taps on the add cell and on
 * avatars are passed on to the host's Listener when one is set, and are dropped otherwise.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomBuddy;
import com.belrozo.videobox.ptapp.ZoomGroup;
import com.belrozo.videobox.ptapp.ZoomMessenger;

import java.util.Collections;

import us.zoom.proguard.ZoomMessengerHelper;

/**
 * A group chat's members, with the add cell and, for the group's owner, the remove cell that
 * switches to remove mode, where each member's remove button takes it out of the group.
 */
public class MMChatBuddiesGridView extends GridView {
    /** What the host does on the add cell and on a member's avatar. */
    public interface Listener {
        void onClickAddBuddy();

        void onClickBuddyItem(@NonNull MMBuddyItem item);
    }

    @NonNull
    private final MMChatBuddiesAdapter adapter;
    @Nullable
    private Listener listener;
    @Nullable
    private String groupId;

    public MMChatBuddiesGridView(@NonNull Context context) {
        this(context, null);
    }

    public MMChatBuddiesGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        adapter = new MMChatBuddiesAdapter(context, this);
        setAdapter(adapter);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** Shows the group's members from the messenger. */
    public void setGroupId(@Nullable String groupId) {
        this.groupId = groupId;
        // Remove mode is turned off before loading so a newly shown group never opens with remove
        // buttons; the reload in onRemoveBuddy does not reset it, so the mode stays on after a
        // removal.
        adapter.setRemovable(false);
        reloadBuddies();
    }

    private void reloadBuddies() {
        // The list is rebuilt from scratch on every load, so a missing messenger or group leaves
        // the grid with no members and no remove slot.
        adapter.clearBuddies();
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(groupId);
        if (group != null) {
            for (int i = 0; i < group.getBuddyCount(); i++) {
                ZoomBuddy buddy = group.getBuddyAt(i);
                if (buddy != null) {
                    adapter.addBuddy(new MMBuddyItem(buddy, messenger.getMyself()));
                }
            }
            adapter.sortBuddies();
        }
        // Only a group whose isGroupOperatorable is true gets the remove slot; with no group the
        // slot is always hidden.
        adapter.setHasRemoveSlot(group != null && group.isGroupOperatorable());
        adapter.notifyDataSetChanged();
    }

    public void onClickAddButton() {
        if (listener != null) {
            listener.onClickAddBuddy();
        }
    }

    /** Switches to remove mode: each member but myself shows its remove button. */
    public void onClickRemoveButton() {
        adapter.setRemovable(true);
        adapter.notifyDataSetChanged();
    }

    public void onRemoveBuddy(@NonNull MMBuddyItem item) {
        ZoomMessenger messenger = ZoomMessengerHelper.getZoomMessenger();
        // The member is passed by jid as a one-element list; when the messenger is missing or the
        // call returns false, the grid is left as it was.
        if (messenger != null && messenger.removeBuddyFromGroup(groupId, Collections.singletonList(item.buddyJid))) {
            reloadBuddies();
        }
    }

    public void onClickBuddyAvatar(@NonNull MMBuddyItem item) {
        if (listener != null) {
            listener.onClickBuddyItem(item);
        }
    }
}
